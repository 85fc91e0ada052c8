package com.talnenia.connect.data.repository

import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.data.model.doubts.ParticularDoubt
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import io.reactivex.Single
import okhttp3.MultipartBody

/**
 * Doubts as the student sees them: lists by subject or sorted, one doubt with its solutions, and
 * bookmarks on them; also the file upload that doubt images and other attachments go through.
 * Calls send the signed-in user's token.
 */
class DoubtsRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    fun getDoubtsBySubject(map: HashMap<String, String>): Single<DoubtsPojo> =
        apiInterface.getDoubtsBySubject(utils.getToken(), map)

    /**
     * all is sent as the "all" query value, the answer type the list is sorted by.
     */
    fun getDoubtsSorted(map: HashMap<String, String>, all: Int): Single<DoubtsPojo> =
        apiInterface.getDoubtsSorted(utils.getToken(), map, all)

    fun getDoubtDetails(doubtId: String): Single<ParticularDoubt> =
        apiInterface.getDetailforOneDoubt(utils.getToken(), hashMapOf("doubtId" to doubtId))

    fun storeBookmark(map: HashMap<String, String>): Single<SuccessResponse> =
        apiInterface.storeBookmark(utils.getToken(), map)

    fun uploadImage(file: MultipartBody.Part): Single<UploadResponse> =
        apiInterface.uploadFileToServer(utils.getToken(), file)
}
