/*
 * Each method wraps one ApiInterface call and returns its Single unsubscribed, leaving threads,
 * errors and disposal to the caller. getOtpFromMob, makeLoginOnServer and checkPrefixAvail send no
 * token; every other call passes utils.getToken() first. Request data is a small map built here, a
 * map passed through, or a request object passed through unchanged. Values taken from Utils and
 * Prefs are read when the method runs, not when the Single is subscribed.
 */
package com.talnenia.connect.data.repository

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.model.assignment.RespDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespStoreSubmission
import com.talnenia.connect.data.model.analysis.StreakDay
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.bookmark.Bookmark
import com.talnenia.connect.data.model.bookmark.BookmarkCount
import com.talnenia.connect.data.model.courses.AllSubjects
import com.talnenia.connect.data.model.fee.FeeModel
import com.talnenia.connect.data.model.login.ReqTruecallerLogin
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.ReqPrefixAvailablity
import com.talnenia.connect.data.model.user.RespPrefixAvailablity
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.model.user.UserAttendance
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.utils.Utils
import io.reactivex.Single
import okhttp3.MultipartBody

/**
 * The signed-in user: sign-in, his profile, fees, attendance, bookmarks, batches and homework.
 * Calls that need a signed-in user send his token.
 */
class UserRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    /**
     * The number is sent under the key "phone"; nothing here checks or formats it.
     */
    fun getOtpFromMob(number: String): Single<SuccessResponse> =
        apiInterface.getOtpFromServer(hashMapOf("phone" to number))

    /**
     * Username, password and orgId travel in one plain map, with no token.
     */
    fun makeLoginOnServer(userName: String, password: String, orgId: String): Single<UserResponse> =
        apiInterface.makeLoginOnServer(hashMapOf("username" to userName, "password" to password, "orgId" to orgId))

    /**
     * Unlike the password login, this call sends whatever token Utils holds at call time, along
     * with the request object.
     */
    fun loginViaTruecaller(body: ReqTruecallerLogin): Single<UserResponse> =
        apiInterface.loginViaTruecaller(utils.getToken(), body)

    /**
     * Two tokens meet here: utils.getToken() goes with the call as its token, while the token
     * argument is the value sent under the "token" key.
     */
    fun sendTokenToServer(token: String): Single<SuccessResponse> =
        apiInterface.sendTokenToFirebase(utils.getToken(), hashMapOf("token" to token))

    /**
     * Sends a ReqPrefixAvailablity built from prefix, with no token.
     */
    fun checkPrefixAvail(prefix: String): Single<RespPrefixAvailablity> =
        apiInterface.checkPrefixAvailability(ReqPrefixAvailablity(prefix))

    fun getUserProfile(): Single<Profile> = apiInterface.getUserProfile(utils.getToken())

    fun updateUserData(body: ReqUpdateProfile): Single<RespUpdateProfile> =
        apiInterface.updateUserInfo(utils.getToken(), body)

    /**
     * uploadImage and uploadFileToServer make the same call with the same arguments and differ
     * only in name.
     */
    fun uploadImage(body: MultipartBody.Part): Single<UploadResponse> =
        apiInterface.uploadFileToServer(utils.getToken(), body)

    fun uploadFileToServer(body: MultipartBody.Part): Single<UploadResponse> =
        apiInterface.uploadFileToServer(utils.getToken(), body)

    /**
     * userId comes from the Prefs key "user_id" and falls back to an empty string when nothing is
     * stored. In that case the call is still made, with userId "".
     */
    fun getFeeDetailsForUser(): Single<FeeModel> = apiInterface.getStudentFeeDetails(
        utils.getToken(),
        hashMapOf("orgId" to utils.orgId, "userId" to Prefs.getString("user_id", ""))
    )

    /**
     * The dates are sent as the caller formats them; nothing here parses them. The reply is a list
     * of UserAttendance, each with its own days.
     */
    fun getStudentAttendance(startDate: String, endDate: String, batchId: String): Single<List<UserAttendance>> =
        apiInterface.fetchAttendanceOfUser(
            utils.getToken(),
            hashMapOf("startDate" to startDate, "endDate" to endDate, "batchId" to batchId)
        )

    /**
     * Keyed by orgId alone, like PracticeRepository.storeStreakOnServer.
     */
    fun getStreakData(): Single<StreakDay> =
        apiInterface.streakShow(utils.getToken(), hashMapOf("orgId" to utils.orgId))

    fun getSubjectsForUser(map: HashMap<String, String>): Single<List<AllSubjects>> =
        apiInterface.getSubjectsFromOrg(utils.getToken(), map)

    fun getAllBookmarkCount(): Single<List<BookmarkCount>> = apiInterface.getAllBookmarkCount(utils.getToken())

    /**
     * category is sent as given, under the key "category".
     */
    fun getBookmarkByCategory(category: String): Single<List<Bookmark>> =
        apiInterface.fetchCategoryBookmark(utils.getToken(), hashMapOf("category" to category))

    /**
     * From here on, each call passes the caller's request object through unchanged.
     */
    fun fetchBatchesInOrganisation(body: ReqUserBatches): Single<List<RespUserBatches>> =
        apiInterface.fetchBatchesInOrganisation(utils.getToken(), body)

    fun fetchAllStudentAssignments(body: ReqFetchStudentAssignment): Single<RespFetchStudentAssignment> =
        apiInterface.fetchAllStudentAssignments(utils.getToken(), body)

    fun fetchStudentSubmission(body: ReqFetchStudentSubmission): Single<RespFetchStudentSubmission> =
        apiInterface.fetchStudentSubmissions(utils.getToken(), body)

    fun deleteAttachment(body: ReqDeleteStudentAttachment): Single<RespDeleteStudentAttachment> =
        apiInterface.deleteAttachmentStudent(utils.getToken(), body)

    fun storeSubmission(body: ReqStoreSubmission): Single<RespStoreSubmission> =
        apiInterface.storeSubmission(utils.getToken(), body)
}
