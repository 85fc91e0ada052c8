package com.talnenia.connect.data.repository

import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.data.model.doubts.DoubtsResponse
import com.talnenia.connect.data.model.doubts.ParticularDoubt
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import io.reactivex.Observable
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

    /**
     * Asks a doubt (title, description, subject, chapter, orgId and an optional image address).
     */
    fun postDoubt(map: HashMap<String, String>): Single<DoubtsResponse> =
        apiInterface.postDoubtTask(utils.getToken(), map)

    /**
     * Replies to a doubt (doubtId, solution and an optional image address).
     */
    fun postAnswer(map: HashMap<String, String>): Single<SuccessResponse> =
        apiInterface.submitAnswerDoubt(utils.getToken(), map)

    fun getChapters(subjectId: String): Single<ChapterResponse> =
        apiInterface.getChapterForSubject(utils.getToken(), hashMapOf("subjectId" to subjectId))

    /**
     * The courses of the signed-in user in his organisation, that doubts are browsed by.
     */
    fun getUserCourses(): Observable<UserCourses> =
        apiInterface.getUserCourses(utils.getToken(), hashMapOf("orgId" to utils.orgId))

    /**
     * One course with its subjects.
     */
    fun getCourseSubjects(courseId: String): Observable<SubjectsPojo> =
        apiInterface.getSubjectsFromCourseId(utils.getToken(), hashMapOf("courseId" to courseId))
}
