/*
 * Gives admin screens one method per content endpoint of ApiInterface, covering video batches,
 * lectures, classes, sections, folders, files and lecture logs. Every method reads the token from
 * Utils and passes it, together with the caller's request object, to the matching ApiInterface
 * call, then returns that call's Single unchanged. No state is kept beyond the two injected
 * collaborators, so the methods can be called in any order. The token argument is fixed when a
 * method runs, not when its Single is subscribed. Threading, retries and error handling are left
 * to whoever subscribes.
 */
package com.talnenia.connect.admin.repository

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
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

import okhttp3.MultipartBody

/**
 * Holds only the injected ApiInterface and Utils, and every method below uses both, so a test
 * double must stub getToken as well as the endpoint under test.
 */
class AdminContentRepository(
    private val apiInterface: ApiInterface,
    private val utils: Utils
) {

    /**
     * The whole batch list arrives as one success value, so a caller that wants the items one at a
     * time has to flatten the list itself.
     */
    fun getVideoBatch(
        body: ReqFetchVideoBatch
    ) : Single<List<RespFetchVideoBatch>> {

        return apiInterface.fetchVideoBatch(utils.getToken(), body)
    }

    fun getEncryptedVideoDetails(
        body: ReqVideoDetails
    ) : Single<List<RespVideoDetails>> {

        // Forwards to fetchEncryptedVideoDetails and does no decryption of its own, so any
        // decoding of the returned details falls to the caller.
        return apiInterface.fetchEncryptedVideoDetails(utils.getToken(), body)
    }

    fun getVideoLecturesV2(
        body: ReqLecturesList
    ) : Single<List<RespLecturesList>> {

        return apiInterface.fetchVideoLecturesV2(utils.getToken(), body)
    }

    /**
     * The repository name and the endpoint name differ here (addClass versus createVideoClass), as
     * they do for addSection; search for both when tracing a call.
     */
    fun addClass(
        body: ReqCreateVideoClass
    ) : Single<RespCreateVideoClass> {

        return apiInterface.createVideoClass(utils.getToken(), body)
    }

    fun addSection(
        body: ReqCreateVideoSection
    ) : Single<RespCreateVideoSection> {

        return apiInterface.createVideoSection(utils.getToken(), body)
    }

    fun addLecture(
        body: ReqAddLecture
    ) : Single<RespAddLecture> {

        return apiInterface.addLecture(utils.getToken(), body)
    }

    fun updateLecture(
        body: ReqUpdateLecture
    ) : Single<RespUpdateLecture> {

        return apiInterface.updateLecture(utils.getToken(), body)
    }

    /**
     * The delete request goes out with no check or confirmation here, so any guard against
     * removing the wrong lecture has to sit in the caller.
     */
    fun deleteLecture(
        body: ReqLectureDelete
    ) : Single<RespLectureDelete> {

        return apiInterface.deleteLecture(utils.getToken(), body)
    }

    /**
     * Calls fetchBatchWiseContent under a different name. Its request and response models come
     * from com.talnenia.connect.model.content rather than admin.model.content, as do those of
     * fetchFolderWiseContent.
     */
    fun getContentFolders(
        body: ReqBatchWiseContent
    ) : Single<List<RespBatchWiseContent>> {

        return apiInterface.fetchBatchWiseContent(utils.getToken(), body)
    }

    fun storeFolder(
        body: ReqStoreFolder
    ) : Single<RespStoreFolder> {

        return apiInterface.storeFolder(utils.getToken(), body)
    }

    fun updateFolder(
        body: ReqFolderUpdate
    ) : Single<RespFolderUpdate> {

        return apiInterface.updateFolder(utils.getToken(), body)
    }

    fun fetchFolderWiseContent(
        body: ReqFolderWiseContent
    ): Single<List<RespFolderWiseContent>> {

        return apiInterface.fetchFolderWiseContent(utils.getToken(), body)
    }

    fun storeFile(
        body: ReqStoreFile
    ) : Single<RespStoreFile> {

        return apiInterface.storeFile(utils.getToken(), body)
    }

    /**
     * Nothing here checks whether the folder still holds files before the delete request is built.
     */
    fun deleteContentFolder(
        body: ReqFolderDelete
    ) : Single<RespFolderDelete> {

        return apiInterface.deleteContentFolder(utils.getToken(), body)
    }

    /**
     * The caller must build the MultipartBody.Part, including its file name and media type.
     * Nothing here checks size or type, and the token is the only thing added. The response type
     * comes from the data.model.analysis package.
     */
    fun uploadContent(
        body: MultipartBody.Part
    ): Single<UploadResponse> {

        return apiInterface.uploadFileToServer(utils.getToken(), body)
    }

    fun deleteContentFile(
        body: ReqContentFileDelete
    ) : Single<RespContentFileDelete> {

        return apiInterface.deleteContentFile(utils.getToken(), body)
    }

    fun editFileName(
        body: ReqEditFileName
    ) : Single<RespEditFileName> {

        return apiInterface.editFileName(utils.getToken(), body)
    }

    fun updateVideoClass(
        body: ReqUpdateVideoClass
    ) : Single<RespUpdateVideoClass> {

        return apiInterface.updateVideoClass(utils.getToken(), body)
    }

    /**
     * Like deleteSection below, this sends its own request type straight to ApiInterface with no
     * lookup of what the class contains.
     */
    fun deleteClass(
        body: ReqDeleteClass
    ) : Single<RespDeleteClass> {

        return apiInterface.deleteClass(utils.getToken(), body)
    }

    fun updateVideoSection(
        body: ReqUpdateVideoSection
    ) : Single<RespUpdateVideoSection> {

        return apiInterface.updateVideoSection(utils.getToken(), body)
    }

    fun deleteSection(
        body: ReqDeleteSection
    ) : Single<RespDeleteSection> {

        return apiInterface.deleteSection(utils.getToken(), body)
    }

    /**
     * The request type is ReqFetchLectureLog but the response element type is
     * RespFetchLectureLogNew, so callers must map against that suffixed type.
     */
    fun fetchLogDetails(
        body: ReqFetchLectureLog
    ) : Single<List<RespFetchLectureLogNew>> {

        return apiInterface.fetchLogDetails(utils.getToken(), body)
    }
}
