/*
 * Backs the ask and answer screens. Each method runs one repository call on the io scheduler,
 * observes on the main thread and posts the reply into its own MutableLiveData, read back through
 * a same-named getter. All errors share doubtsError, so an observer of it cannot tell which
 * request failed. An upload also posts false into uploadLoader, whatever the outcome.
 */
package com.talnenia.connect.ui.parent.doubts.askdoubts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.Chapters
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.doubts.DoubtsResponse
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody

/**
 * Asking a doubt and replying to one: the chapters of the chosen subject, the image upload and the
 * post itself. Every failure goes to doubtsError.
 */
class AskDoubtViewModel(private val doubtsRepository: DoubtsRepository) : ViewModel() {

    private val chapterList = MutableLiveData<List<Chapters>>()
    private val doubtsResult = MutableLiveData<DoubtsResponse>()
    private val doubtsError = MutableLiveData<String>()
    private val uploadedFile = MutableLiveData<UploadResponse>()
    private val uploadLoader = MutableLiveData<Boolean>()
    private val postAnswerResponse = MutableLiveData<SuccessResponse>()

    fun chapterList(): LiveData<List<Chapters>> = chapterList

    fun doubtsResult(): LiveData<DoubtsResponse> = doubtsResult

    fun doubtsError(): LiveData<String> = doubtsError

    fun uploadedFile(): LiveData<UploadResponse> = uploadedFile

    /**
     * false once an upload has ended, whether it succeeded or not.
     */
    fun uploadLoader(): LiveData<Boolean> = uploadLoader

    fun postAnswerResponse(): LiveData<SuccessResponse> = postAnswerResponse

    /**
     * Only the chapters list is kept from the ChapterResponse; the reply goes to chapterList.
     */
    fun getChapterList(subjectId: String) {
        doubtsRepository.getChapters(subjectId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<ChapterResponse>() {
                override fun onSuccess(t: ChapterResponse) {
                    chapterList.postValue(t.chapters)
                }

                override fun onError(e: Throwable) {
                    doubtsError.postValue(Constants.getErrorMessage(e))
                }
            })
    }

    /**
     * map carries the form fields as text; the reply goes to doubtsResult.
     */
    fun postDoubt(map: HashMap<String, String>) {
        doubtsRepository.postDoubt(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<DoubtsResponse>() {
                override fun onSuccess(t: DoubtsResponse) {
                    doubtsResult.postValue(t)
                }

                override fun onError(e: Throwable) {
                    doubtsError.postValue(Constants.getErrorMessage(e))
                }
            })
    }

    fun uploadFileToServer(file: MultipartBody.Part) {
        doubtsRepository.uploadImage(file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<UploadResponse>() {
                override fun onSuccess(t: UploadResponse) {
                    // The reply is posted before the loader flag, so an observer that reacts to
                    // false can already read the uploaded file.
                    uploadedFile.postValue(t)
                    uploadLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    // The loader flag is cleared before the message is posted, so a failed upload
                    // also ends the loading state.
                    uploadLoader.postValue(false)
                    doubtsError.postValue(Constants.getErrorMessage(e))
                }
            })
    }

    /**
     * Success posts the SuccessResponse to postAnswerResponse; a failure goes to the same
     * doubtsError as the ask path.
     */
    fun postAnswerToDoubt(map: HashMap<String, String>) {
        doubtsRepository.postAnswer(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<SuccessResponse>() {
                override fun onSuccess(t: SuccessResponse) {
                    postAnswerResponse.postValue(t)
                }

                override fun onError(e: Throwable) {
                    doubtsError.postValue(Constants.getErrorMessage(e))
                }
            })
    }
}
