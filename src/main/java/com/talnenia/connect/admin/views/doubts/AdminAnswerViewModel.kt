/*
 * Runs three independent RxJava calls against AdminDoubtsRepository, each subscribed on io and
 * observed on the main thread, and turns their results into LiveData the answer screen observes.
 * The image path and the answer path are separate: uploadImageToServer yields a url, and the
 * caller must put it into the params of postAnswer. None of the subscriptions is kept or disposed,
 * so a reply that arrives after the screen is gone is still posted.
 */
package com.talnenia.connect.admin.views.doubts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.doubts.DoubtDetails
import com.talnenia.connect.admin.model.doubts.DoubtPostResponse
import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody

/**
 * One doubt with its answers, and answering it. An image is uploaded first: its address arrives on
 * uploadImageUrl, and imageUploadStatus is true while the upload runs. Every failure goes to
 * errorMessageLiveData.
 */
class AdminAnswerViewModel(private val adminDoubtsRepository: AdminDoubtsRepository) : ViewModel() {

    private val doubtDetails = MutableLiveData<DoubtDetails>()
    private val errorMessage = MutableLiveData<String>()
    /**
     * Carries true or false per attempt, not the server's reply; the DoubtPostResponse is dropped.
     */
    private val postAnswer = MutableLiveData<Boolean>()
    private val imageUrl = MutableLiveData<String>()
    private val imageUploading = MutableLiveData<Boolean>()

    val errorMessageLiveData: LiveData<String> = errorMessage

    val postAnswerStatus: LiveData<Boolean> = postAnswer

    val uploadImageUrl: LiveData<String> = imageUrl

    val imageUploadStatus: LiveData<Boolean> = imageUploading

    /**
     * Fetches the doubt again; the reply arrives on the returned LiveData, the same one on every
     * call.
     */
    fun getDoubtDetails(doubtId: String): LiveData<DoubtDetails> {
        // Each call starts a new subscription; with two quick calls both may post, and the one
        // finishing last decides what doubtDetails holds.
        adminDoubtsRepository.getDoubtDetails(doubtId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<DoubtDetails>() {
                override fun onSuccess(t: DoubtDetails) {
                    doubtDetails.postValue(t)
                }

                override fun onError(e: Throwable) {
                    errorMessage.postValue(Constants.getErrorMessage(e))
                }
            })
        // Returned at once, before the reply; an observer sees the previous doubt until the new
        // one is posted, since LiveData keeps its last value.
        return doubtDetails
    }

    /**
     * params: doubtId, solution and image.
     */
    fun postAnswer(params: HashMap<String, String>) {
        // The map goes to the repository as given; nothing is added here, so any image url has to
        // be put in it by the caller.
        adminDoubtsRepository.postAnswer(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<DoubtPostResponse>() {
                override fun onSuccess(t: DoubtPostResponse) {
                    postAnswer.postValue(true)
                }

                override fun onError(e: Throwable) {
                    // False goes out before the message, so an observer of postAnswerStatus learns
                    // of the failure while errorMessageLiveData says why.
                    postAnswer.postValue(false)
                    errorMessage.postValue(Constants.getErrorMessage(e))
                }
            })
    }

    fun uploadImageToServer(body: MultipartBody.Part) {
        // Raised before the call and lowered in both callbacks, ahead of the url or error being
        // posted.
        imageUploading.postValue(true)
        adminDoubtsRepository.uploadImage(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<UploadResponse>() {
                override fun onSuccess(t: UploadResponse) {
                    imageUploading.postValue(false)
                    // Only the url field of the UploadResponse is kept; the rest of the reply is
                    // dropped.
                    imageUrl.postValue(t.url)
                }

                override fun onError(e: Throwable) {
                    imageUploading.postValue(false)
                    errorMessage.postValue(Constants.getErrorMessage(e))
                }
            })
    }
}
