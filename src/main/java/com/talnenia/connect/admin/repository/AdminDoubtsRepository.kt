package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.doubts.DoubtDetails
import com.talnenia.connect.admin.model.doubts.DoubtPostResponse
import com.talnenia.connect.admin.model.doubts.ReqAllDoubts
import com.talnenia.connect.admin.model.doubts.RespAllDoubts
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.courses.AllSubjects
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import io.reactivex.Single
import okhttp3.MultipartBody

/**
 * Doubts as the admin sees them: every doubt of the organisation, one doubt with its answers,
 * answering (with an uploaded image), and the subjects and chapters the list is filtered by.
 * Calls send the signed-in user's token.
 */
class AdminDoubtsRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    fun getAllDoubts(): Single<RespAllDoubts> =
        apiInterface.fetchAllDoubts(utils.getToken(), ReqAllDoubts(utils.getOrgId()))

    fun getDoubtDetails(doubtId: String): Single<DoubtDetails> =
        apiInterface.getDoubtDetails(utils.getToken(), hashMapOf("doubtId" to doubtId))

    /**
     * params: doubtId, solution and image (the uploaded image's address, or "").
     */
    fun postAnswer(params: HashMap<String, String>): Single<DoubtPostResponse> =
        apiInterface.postAnswer(utils.getToken(), params)

    fun uploadImage(file: MultipartBody.Part): Single<UploadResponse> =
        apiInterface.uploadFileToServer(utils.getToken(), file)

    fun getSubjects(): Single<List<AllSubjects>> =
        apiInterface.getSubjectsFromOrg(utils.getToken(), hashMapOf("orgId" to utils.getOrgId()))

    fun getChapters(subjectId: String): Single<ChapterResponse> =
        apiInterface.getChapterForSubject(utils.getToken(), hashMapOf("subjectId" to subjectId))
}
