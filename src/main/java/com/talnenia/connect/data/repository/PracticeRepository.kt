/*
 * Each method makes one ApiInterface call and returns its Rx Single or Observable without
 * subscribing, so threads, errors and disposal are left to the caller. Every call passes
 * utils.getToken() first. Parameters go as a small string map built here, a map from the caller,
 * or a request object. The token and any orgId are read when the method runs, not when the result
 * is subscribed, so they are whatever Utils holds at call time. getPracticeQuestions and
 * finishPracticeAttempt are keyed by the same practiceAttemptId.
 */
package com.talnenia.connect.data.repository

import com.talnenia.connect.data.model.announcement.Announcement
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.StreakResponse
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.practice.ContentVideos
import com.talnenia.connect.data.model.quiz.PracticeAttemptId
import com.talnenia.connect.data.model.quiz.PracticeQuestion
import com.talnenia.connect.data.model.quiz.QuizzesPojo
import com.talnenia.connect.data.model.user.BatchesPojo
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.course.ReqBatchWiseCourse
import com.talnenia.connect.model.course.RespBatchWiseCourse
import com.talnenia.connect.model.events.RespEvents
import com.talnenia.connect.utils.Utils
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The student's batches and what hangs on them: quizzes, attempts, announcements, events, streak;
 * the courses, subjects and chapters he practises, and his practice attempts.
 */
class PracticeRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    /**
     * The caller's map is sent as is; no keys are added here.
     */
    fun getBatchesForUser(map: HashMap<String, String>): Single<BatchesPojo> =
        apiInterface.getAllBatchesForUser(utils.getToken(), map)

    fun getQuizzesForBatch(map: HashMap<String, String>): Single<QuizzesPojo> =
        apiInterface.getQuizForBatch(utils.getToken(), map)

    fun getAnnouncement(map: HashMap<String, String>): Single<List<Announcement>> =
        apiInterface.getAnnouncement(utils.getToken(), map)

    /**
     * quizId is the only key sent.
     */
    fun getAttemptList(quizId: String): Single<List<ArchiveAttempt>> =
        apiInterface.fecthAllAttemptList(utils.getToken(), hashMapOf("quizId" to quizId))

    /**
     * Sends nothing beyond the token.
     */
    fun getEvents(): Single<List<RespEvents>> = apiInterface.getAllEvents(utils.getToken())

    fun storeStreakOnServer(): Single<StreakResponse> =
        apiInterface.streakStore(utils.getToken(), hashMapOf("orgId" to utils.orgId))

    /**
     * Sends a ReqBatchWiseCourse built from batchId rather than a string map.
     */
    fun getBatchWiseCourses(batchId: String): Single<RespBatchWiseCourse> =
        apiInterface.fetchBatchWiseCourses(utils.getToken(), ReqBatchWiseCourse(batchId))

    /**
     * Returns an Observable, not a Single, and makes the same call as
     * DoubtsRepository.getCourseSubjects.
     */
    fun getCourseSubjects(courseId: String): Observable<SubjectsPojo> =
        apiInterface.getSubjectsFromCourseId(utils.getToken(), hashMapOf("courseId" to courseId))

    fun getChapters(subjectId: String): Single<ChapterResponse> =
        apiInterface.getChapterForSubject(utils.getToken(), hashMapOf("subjectId" to subjectId))

    /**
     * Begins practising a chapter or sub-topic (practicableType "Chapter" or "Subtopic").
     */
    fun startPracticeAttempt(practicableType: String, practicableId: String): Single<PracticeAttemptId> =
        apiInterface.startPracticeAttempt(utils.getToken(), hashMapOf(
            "practicableType" to practicableType, "practicableId" to practicableId, "orgId" to utils.orgId))

    fun getPracticeQuestions(practiceAttemptId: String): Single<PracticeQuestion> =
        apiInterface.fetchPracticeQuestion(utils.getToken(), hashMapOf("practiceAttemptId" to practiceAttemptId))

    /**
     * The map holds strings only, so the numbers are turned into text. For example, correct 7,
     * incorrect 3 and timeTaken 95 are sent as "7", "3" and "95".
     */
    fun finishPracticeAttempt(practiceAttemptId: String, correct: Int, incorrect: Int, timeTaken: Int): Single<SuccessResponse> =
        apiInterface.finishPracticeAttempt(utils.getToken(), hashMapOf("practiceAttemptId" to practiceAttemptId,
            "correct" to correct.toString(), "incorrect" to incorrect.toString(), "timeTaken" to timeTaken.toString()))

    fun getReferenceContent(subTopicId: String): Single<ContentVideos> =
        apiInterface.getReferenceContent(utils.getToken(), hashMapOf("subTopicId" to subTopicId))
}
