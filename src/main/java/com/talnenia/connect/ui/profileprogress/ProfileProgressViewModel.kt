/*
 * Loads, updates and uploads the user's profile through UserRepository, and scores how complete
 * the profile is. Each network method builds a fresh single-use observer and stores it in its
 * lateinit field. It then runs the repository call on the io scheduler and observes the result on
 * the main thread. Successes go to that call's own LiveData, and every failure goes to the shared
 * profileErrorLiveData. The completeness helpers all flatten Extras with serializeToMap and treat
 * an empty string as a missing field.
 */
package com.talnenia.connect.ui.profileprogress

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.model.profile.Extras
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

class ProfileProgressViewModel(private val userRepository: UserRepository) : ViewModel() {

    /**
     * Holds the observer of the latest getProfile call; each new call replaces it, so
     * disposeElements only reaches the most recent one.
     */
    private lateinit var profileDisposable: DisposableSingleObserver<Profile>
    val profileLiveData = MutableLiveData<Profile>()

    private lateinit var editProfileDisposable: DisposableSingleObserver<RespUpdateProfile>
    val editProfileLiveData = MutableLiveData<RespUpdateProfile>()

    private lateinit var uploadPhotoDisposable: DisposableSingleObserver<UploadResponse>
    val uploadPhotoLiveData = MutableLiveData<UploadResponse>()

    /**
     * Shared by all three requests, so an observer cannot tell from the message alone which call
     * failed.
     */
    val profileErrorLiveData = MutableLiveData<String>()

    fun disposeElements() {
        // The isInitialized checks let this run before any request was made, since reading an
        // unset lateinit would throw.
        if (::profileDisposable.isInitialized) profileDisposable.dispose()
        if (::editProfileDisposable.isInitialized) editProfileDisposable.dispose()
        if (::uploadPhotoDisposable.isInitialized) uploadPhotoDisposable.dispose()
    }


    fun getProfile() {
        profileDisposable = object : DisposableSingleObserver<Profile>() {
            override fun onSuccess(profile: Profile) {
                profileLiveData.postValue(profile)
            }

            override fun onError(e: Throwable) {
                // localizedMessage can be null, in which case null is posted to observers.
                profileErrorLiveData.postValue(e.localizedMessage)
            }
        }

        userRepository.getUserProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(profileDisposable)
    }

    fun updateProfile(body: ReqUpdateProfile) {
        editProfileDisposable = object : DisposableSingleObserver<RespUpdateProfile>() {

            override fun onSuccess(profile: RespUpdateProfile) {
                editProfileLiveData.postValue(profile)
            }

            override fun onError(e: Throwable) {
                profileErrorLiveData.postValue(e.localizedMessage)
            }
        }

        userRepository.updateUserData(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(editProfileDisposable)

    }

    fun uploadFile(body: MultipartBody.Part) {

        uploadPhotoDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(uploadResponse: UploadResponse) {
                uploadPhotoLiveData.postValue(uploadResponse)
            }

            override fun onError(e: Throwable) {
                // The upload error text comes from Constants.getErrorMessage rather than the
                // exception's own message, unlike the other two calls.
                profileErrorLiveData.postValue(Constants.getErrorMessage(e))
            }
        }

        // uploadImage may return null; the safe calls then skip the request entirely and neither
        // LiveData receives anything.
        userRepository.uploadImage(body)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(uploadPhotoDisposable)

    }

    /**
     * Starts at 100 and subtracts 16 for each empty entry among the six serialized fields. For
     * example, an empty city plus a placeholder avatar gives 100 - 32 = 68, and all six empty
     * gives 4.
     */
    fun getProfileProgress(extras: Extras): Int {
        val entityHashMap = extras.serializeToMap()
        var progress = 100
        for (member in entityHashMap.entries) {
            if (member.value == null || member.value.isEmpty()) {
                progress -= 16
            }
        }

        return progress
    }

    /**
     * Lists display labels for empty fields: fathersName becomes Father's Name and any other key
     * is capitalized, so city becomes City. The order follows HashMap iteration, not the order the
     * fields were put in.
     */
    fun getPendingItems(extras: Extras): List<String> {
        val entityHashMap = extras.serializeToMap()
        val pendingItems = ArrayList<String>()

        for (member in entityHashMap.entries) {
            if (member.value == null || member.value.isEmpty()) {
                if (member.key == "fathersName")
                    pendingItems.add("Father's Name")
                else
                    pendingItems.add(member.key.capitalize())
            }
        }

        return pendingItems
    }

    /**
     * Maps the same labels as getPendingItems back to their Extras keys, so a label can be turned
     * back into the field key it came from.
     */
    fun getPendingFieldName(extras: Extras): Map<String, String> {
        val entityHashMap = extras.serializeToMap()
        val pendingItems = HashMap<String, String>()

        for (member in entityHashMap.entries) {
            if (member.value == null || member.value.isEmpty()) {
                if (member.key == "fathersName")
                    pendingItems["Father's Name"] = member.key
                else
                    pendingItems[member.key.capitalize()] = member.key
            }
        }

        return pendingItems
    }

    /**
     * The keys written here are the ones the pending-item methods test, so renaming fathersName
     * has to be matched in all three places.
     */
    fun Extras.serializeToMap(): HashMap<String, String> {
        var avtar = ""
        val result = HashMap<String, String>()

        // The default placeholder avatars count as no avatar set
        if (avatar != "https://files.example/1553536502721.png"
            && avatar != "https://files.example/1580995873921.png"
        ) {
            // Any other avatar value is kept as is; otherwise avtar stays an empty string and the
            // avatar is counted as pending.
            avtar = avatar
        }

        result["email"] = email
        result["address"] = address
        result["city"] = city
        result["state"] = state
        result["fathersName"] = fathersName
        result["avatar"] = avtar

        return result
    }
}
