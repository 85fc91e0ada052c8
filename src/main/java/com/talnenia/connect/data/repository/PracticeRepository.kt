package com.talnenia.connect.data.repository

import com.talnenia.connect.data.model.announcement.Announcement
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import com.talnenia.connect.data.model.analysis.StreakResponse
import com.talnenia.connect.data.model.quiz.QuizzesPojo
import com.talnenia.connect.data.model.user.BatchesPojo
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.events.RespEvents
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/**
 * The student's batches and what hangs on them: quizzes, attempts, announcements, events, streak.
 */
class PracticeRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    fun getBatchesForUser(map: HashMap<String, String>): Single<BatchesPojo> =
        apiInterface.getAllBatchesForUser(utils.getToken(), map)

    fun getQuizzesForBatch(map: HashMap<String, String>): Single<QuizzesPojo> =
        apiInterface.getQuizForBatch(utils.getToken(), map)

    fun getAnnouncement(map: HashMap<String, String>): Single<List<Announcement>> =
        apiInterface.getAnnouncement(utils.getToken(), map)

    fun getAttemptList(quizId: String): Single<List<ArchiveAttempt>> =
        apiInterface.fecthAllAttemptList(utils.getToken(), hashMapOf("quizId" to quizId))

    fun getEvents(): Single<List<RespEvents>> = apiInterface.getAllEvents(utils.getToken())

    fun storeStreakOnServer(): Single<StreakResponse> =
        apiInterface.streakStore(utils.getToken(), hashMapOf("orgId" to utils.orgId))
}
