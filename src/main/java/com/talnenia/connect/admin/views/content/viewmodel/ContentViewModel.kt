/*
 * Turns each admin content action into one repository call through the private request helper,
 * which subscribes on the io scheduler, delivers the reply on the main thread and posts it to that
 * action's own LiveData. Every call's observer is kept in one CompositeDisposable, so
 * disposeElements can cancel whatever is still running. Screens observe the read-only getters
 * first and then call the matching fetch, add, update or delete method. Only uploadFileToServer
 * passes its own loader and error pair; every other call falls back to the shared contentLoader
 * and contentError.
 */
package com.talnenia.connect.admin.views.content.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.model.content.ReqContentFileDelete
import com.talnenia.connect.admin.model.content.ReqCreateVideoClass
import com.talnenia.connect.admin.model.content.ReqCreateVideoSection
import com.talnenia.connect.admin.model.content.ReqDeleteClass
import com.talnenia.connect.admin.model.content.ReqDeleteSection
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqFetchLectureLog
import com.talnenia.connect.admin.model.content.ReqFetchVideoBatch
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.ReqUpdateVideoClass
import com.talnenia.connect.admin.model.content.ReqUpdateVideoSection
import com.talnenia.connect.admin.model.content.RespAddLecture
import com.talnenia.connect.admin.model.content.RespContentFileDelete
import com.talnenia.connect.admin.model.content.RespCreateVideoClass
import com.talnenia.connect.admin.model.content.RespCreateVideoSection
import com.talnenia.connect.admin.model.content.RespDeleteClass
import com.talnenia.connect.admin.model.content.RespDeleteSection
import com.talnenia.connect.admin.model.content.RespEditFileName
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespFolderDelete
import com.talnenia.connect.admin.model.content.RespFolderUpdate
import com.talnenia.connect.admin.model.content.RespLectureDelete
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.model.content.RespStoreFile
import com.talnenia.connect.admin.model.content.RespStoreFolder
import com.talnenia.connect.admin.model.content.RespUpdateLecture
import com.talnenia.connect.admin.model.content.RespUpdateVideoClass
import com.talnenia.connect.admin.model.content.RespUpdateVideoSection
import com.talnenia.connect.admin.repository.AdminContentRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody

/**
 * The admin's content library: document folders and their files, and video classes with their
 * sections and lectures. contentLoader is true while a request runs and contentError gets the
 * message of a failed one; a file upload has its own uploadLoader and uploadError.
 */
class ContentViewModel(private val adminContentRepository: AdminContentRepository) : ViewModel() {

    /**
     * Holds the observer of every request made through request, so disposeElements can cancel all
     * of them at once; once disposed it cannot be reused.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Shared by every call except the upload: each failure overwrites the previous message, and
     * LiveData hands the last one to any new observer.
     */
    private val contentError = MutableLiveData<String>()
    /**
     * Shared too: it turns false as soon as any one of these requests ends, even if another
     * content request is still in flight.
     */
    private val contentLoader = MutableLiveData<Boolean>()
    /**
     * Kept apart from contentError and contentLoader so an upload's progress and failure don't mix
     * with those of list and edit requests running beside it.
     */
    private val uploadError = MutableLiveData<String>()
    private val uploadLoader = MutableLiveData<Boolean>()

    /**
     * Each LiveData below keeps only the last reply of its call, and LiveData hands that value to
     * every new observer, so a screen that observes again, for example after rotation, gets the
     * previous create, update or delete reply once more as if it had just arrived.
     */
    private val batchWiseContent = MutableLiveData<List<RespBatchWiseContent>>()
    private val storeFolder = MutableLiveData<RespStoreFolder>()
    private val updateFolder = MutableLiveData<RespFolderUpdate>()
    private val deleteFolder = MutableLiveData<RespFolderDelete>()
    private val folderWiseContent = MutableLiveData<List<RespFolderWiseContent>>()
    /**
     * Set only by uploadFileToServer, whose progress and failure go to uploadLoader and
     * uploadError rather than the shared pair.
     */
    private val uploadedFile = MutableLiveData<UploadResponse>()
    private val storeFile = MutableLiveData<RespStoreFile>()
    private val editFileName = MutableLiveData<RespEditFileName>()
    private val contentFileDelete = MutableLiveData<RespContentFileDelete>()
    private val videoBatches = MutableLiveData<List<RespFetchVideoBatch>>()
    private val createClass = MutableLiveData<RespCreateVideoClass>()
    private val updateVideoClass = MutableLiveData<RespUpdateVideoClass>()
    private val deleteClass = MutableLiveData<RespDeleteClass>()
    private val videoDetails = MutableLiveData<List<RespVideoDetails>>()
    private val createSection = MutableLiveData<RespCreateVideoSection>()
    private val updateVideoSection = MutableLiveData<RespUpdateVideoSection>()
    private val deleteSection = MutableLiveData<RespDeleteSection>()
    private val videoLectures = MutableLiveData<List<RespLecturesList>>()
    private val createLecture = MutableLiveData<RespAddLecture>()
    private val updateLecture = MutableLiveData<RespUpdateLecture>()
    private val deleteLecture = MutableLiveData<RespLectureDelete>()
    private val lectureLog = MutableLiveData<List<RespFetchLectureLogNew>>()

    /**
     * The getters hand out each MutableLiveData as read-only LiveData, so only this class posts
     * values; the view observes them and calls the methods below to start requests.
     */
    fun contentError(): LiveData<String> = contentError

    fun contentLoader(): LiveData<Boolean> = contentLoader

    fun uploadError(): LiveData<String> = uploadError

    fun uploadLoader(): LiveData<Boolean> = uploadLoader

    fun batchWiseContent(): LiveData<List<RespBatchWiseContent>> = batchWiseContent

    fun storeFolderResponse(): LiveData<RespStoreFolder> = storeFolder

    fun updateFolderResponse(): LiveData<RespFolderUpdate> = updateFolder

    fun deleteFolderResponse(): LiveData<RespFolderDelete> = deleteFolder

    fun folderWiseContentResponse(): LiveData<List<RespFolderWiseContent>> = folderWiseContent

    fun uploadedFileResponse(): LiveData<UploadResponse> = uploadedFile

    fun storeFileResponse(): LiveData<RespStoreFile> = storeFile

    fun editFileNameResponse(): LiveData<RespEditFileName> = editFileName

    fun contentFileDeleteResponse(): LiveData<RespContentFileDelete> = contentFileDelete

    fun videoBatches(): LiveData<List<RespFetchVideoBatch>> = videoBatches

    fun createClassResponse(): LiveData<RespCreateVideoClass> = createClass

    fun updateVideoClassResponse(): LiveData<RespUpdateVideoClass> = updateVideoClass

    fun deleteClassResponse(): LiveData<RespDeleteClass> = deleteClass

    fun videoDetails(): LiveData<List<RespVideoDetails>> = videoDetails

    fun createSectionResponse(): LiveData<RespCreateVideoSection> = createSection

    fun updateVideoSectionResponse(): LiveData<RespUpdateVideoSection> = updateVideoSection

    fun deleteSectionResponse(): LiveData<RespDeleteSection> = deleteSection

    fun videoLecturesList(): LiveData<List<RespLecturesList>> = videoLectures

    fun createLectureResponse(): LiveData<RespAddLecture> = createLecture

    fun updateLectureResponse(): LiveData<RespUpdateLecture> = updateLecture

    fun deleteLectureResponse(): LiveData<RespLectureDelete> = deleteLecture

    fun fetchLectureLogResponse(): LiveData<List<RespFetchLectureLogNew>> = lectureLog

    /** The document folders of a batch. */
    fun fetchBatchWiseContent(body: ReqBatchWiseContent) {
        // The folders arrive as a list in batchWiseContent, which replaces the previous batch's
        // list when it comes.
        request(adminContentRepository.getContentFolders(body), batchWiseContent)
    }

    fun storeFolder(body: ReqStoreFolder) {
        // The reply goes only to storeFolderResponse; the folder list is not fetched again here,
        // so it shows the new folder only after fetchBatchWiseContent runs again.
        request(adminContentRepository.storeFolder(body), storeFolder)
    }

    /** Renames the folder and sets the batches that see it. */
    fun updateFolder(body: ReqFolderUpdate) {
        request(adminContentRepository.updateFolder(body), updateFolder)
    }

    fun deleteFolder(body: ReqFolderDelete) {
        // Calls the repository's deleteContentFolder; like the other edits, the lists already
        // posted stay as they were until fetched again.
        request(adminContentRepository.deleteContentFolder(body), deleteFolder)
    }

    /** The files of a folder. */
    fun fetchFolderWiseContent(body: ReqFolderWiseContent) {
        // Each call replaces folderWiseContent, so with two folders asked for quickly the list
        // that lands last wins, whichever folder it belongs to.
        request(adminContentRepository.fetchFolderWiseContent(body), folderWiseContent)
    }

    /** Uploads one file; its address comes back through uploadedFileResponse. */
    fun uploadFileToServer(file: MultipartBody.Part) {
        // Passes uploadLoader and uploadError in place of the defaults, so contentLoader stays
        // untouched while a file goes up.
        request(adminContentRepository.uploadContent(file), uploadedFile, uploadLoader, uploadError)
    }

    /** Adds uploaded files to a folder. */
    fun addFile(body: ReqStoreFile) {
        request(adminContentRepository.storeFile(body), storeFile)
    }

    fun editContentFileName(body: ReqEditFileName) {
        request(adminContentRepository.editFileName(body), editFileName)
    }

    fun deleteContentFile(body: ReqContentFileDelete) {
        request(adminContentRepository.deleteContentFile(body), contentFileDelete)
    }

    /** The video classes of a batch. */
    fun fetchVideoBatches(body: ReqFetchVideoBatch) {
        request(adminContentRepository.getVideoBatch(body), videoBatches)
    }

    fun addVideoClass(body: ReqCreateVideoClass) {
        request(adminContentRepository.addClass(body), createClass)
    }

    fun updateVideoClass(body: ReqUpdateVideoClass) {
        request(adminContentRepository.updateVideoClass(body), updateVideoClass)
    }

    fun deleteVideoClass(body: ReqDeleteClass) {
        request(adminContentRepository.deleteClass(body), deleteClass)
    }

    /** The sections of a video class. */
    fun fetchVideoDetails(body: ReqVideoDetails) {
        // Sections come from the repository's getEncryptedVideoDetails call and land in
        // videoDetails as a list.
        request(adminContentRepository.getEncryptedVideoDetails(body), videoDetails)
    }

    fun addVideoSection(body: ReqCreateVideoSection) {
        request(adminContentRepository.addSection(body), createSection)
    }

    fun updateVideoSection(body: ReqUpdateVideoSection) {
        request(adminContentRepository.updateVideoSection(body), updateVideoSection)
    }

    fun deleteVideoSection(body: ReqDeleteSection) {
        request(adminContentRepository.deleteSection(body), deleteSection)
    }

    /** The lectures of a section. */
    fun fetchVideoLecturesList(body: ReqLecturesList) {
        // Lectures come from getVideoLecturesV2; like every fetch here, a later reply overwrites
        // the earlier list.
        request(adminContentRepository.getVideoLecturesV2(body), videoLectures)
    }

    fun addVideoLecture(body: ReqAddLecture) {
        request(adminContentRepository.addLecture(body), createLecture)
    }

    fun updateVideoLecture(body: ReqUpdateLecture) {
        request(adminContentRepository.updateLecture(body), updateLecture)
    }

    fun deleteVideoLecture(body: ReqLectureDelete) {
        request(adminContentRepository.deleteLecture(body), deleteLecture)
    }

    /** Who watched a lecture, and how often. */
    fun fetchLectureLog(body: ReqFetchLectureLog) {
        // The log rows land in lectureLog as one list per call, replacing the last.
        request(adminContentRepository.fetchLogDetails(body), lectureLog)
    }

    /**
     * Subscribes on the io scheduler and posts the reply to result, or the error's message to
     * error. loader is true until the request ends.
     */
    private fun <T : Any> request(
        single: Single<T>,
        result: MutableLiveData<T>,
        loader: MutableLiveData<Boolean> = contentLoader,
        error: MutableLiveData<String> = contentError
    ) {
        // Raised before subscribing and lowered in both callbacks, so it is false again once the
        // Single ends either way; if the request is disposed first, neither callback runs and
        // nothing more is posted.
        loader.postValue(true)
        // A DisposableSingleObserver is itself a Disposable, so this one object both receives the
        // reply and is what compositeDisposable later cancels.
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                // The result is posted before the loader goes false; both go through the main
                // thread's queue in that order, so the reply is queued before the loader drops.
                result.postValue(t)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                loader.postValue(false)
                // The failed call's own result LiveData is left alone, so it still holds the last
                // successful reply of that call.
                error.postValue(Constants.getErrorMessage(e))
            }
        }
        // The work runs on the io scheduler and the callbacks on the main thread; postValue is
        // still used there, which queues each value rather than setting it at once.
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // Added after subscribe; if disposeElements already ran, CompositeDisposable disposes the
        // observer at once, so a request made after that gets no reply.
        compositeDisposable.add(observer)
    }

    fun disposeElements() {
        // Disposing cancels every pending request and leaves the composite unusable; the class
        // does not override onCleared, so its owner has to call this.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
