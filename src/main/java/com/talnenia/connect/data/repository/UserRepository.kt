package com.talnenia.connect.data.repository

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.fee.FeeModel
import com.talnenia.connect.data.model.login.ReqTruecallerLogin
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.ReqPrefixAvailablity
import com.talnenia.connect.data.model.user.RespPrefixAvailablity
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.utils.Utils
import io.reactivex.Single
import okhttp3.MultipartBody

/**
 * The signed-in user: sign-in, his profile and his fees. Calls that need a signed-in user send
 * his token.
 */
class UserRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    fun getOtpFromMob(number: String): Single<SuccessResponse> =
        apiInterface.getOtpFromServer(hashMapOf("phone" to number))

    fun makeLoginOnServer(userName: String, password: String, orgId: String): Single<UserResponse> =
        apiInterface.makeLoginOnServer(hashMapOf("username" to userName, "password" to password, "orgId" to orgId))

    fun loginViaTruecaller(body: ReqTruecallerLogin): Single<UserResponse> =
        apiInterface.loginViaTruecaller(utils.getToken(), body)

    fun sendTokenToServer(token: String): Single<SuccessResponse> =
        apiInterface.sendTokenToFirebase(utils.getToken(), hashMapOf("token" to token))

    fun checkPrefixAvail(prefix: String): Single<RespPrefixAvailablity> =
        apiInterface.checkPrefixAvailability(ReqPrefixAvailablity(prefix))

    fun getUserProfile(): Single<Profile> = apiInterface.getUserProfile(utils.getToken())

    fun updateUserData(body: ReqUpdateProfile): Single<RespUpdateProfile> =
        apiInterface.updateUserInfo(utils.getToken(), body)

    fun uploadImage(body: MultipartBody.Part): Single<UploadResponse> =
        apiInterface.uploadFileToServer(utils.getToken(), body)

    fun getFeeDetailsForUser(): Single<FeeModel> = apiInterface.getStudentFeeDetails(
        utils.getToken(),
        hashMapOf("orgId" to utils.orgId, "userId" to Prefs.getString("user_id", ""))
    )
}
