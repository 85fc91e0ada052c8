package com.talnenia.connect.data.repository

import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/**
 * A quiz being taken (its questions, the attempt, each response, the finish) and the analysis of
 * the current attempt. The attempt is the one Utils.getCurrentAttemptId names.
 */
class QuizRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    fun getQuizById(quizId: String): Single<QuizSingle> =
        apiInterface.getQuizById(utils.getToken(), hashMapOf("quizId" to quizId))

    /**
     * Begins an attempt of the quiz, or gives back the student's unfinished one.
     */
    fun beginAttempt(quizId: String): Single<AttemptId> =
        apiInterface.getAttemptId(utils.getToken(), hashMapOf("quizId" to quizId, "orgId" to utils.getOrgId()))

    fun saveResponse(response: HashMap<String, Any>): Single<SuccessResponse> =
        apiInterface.saveResponseOnServer(utils.getToken(), response)

    fun finishAttempt(attemptId: String, quizId: String): Single<AttemptId> =
        apiInterface.finishAttempt(utils.getToken(), hashMapOf("attemptId" to attemptId, "quizId" to quizId, "type" to "mobile"))

    fun getSubjectAnalysis(): Single<List<SubjectAnalysis>> =
        apiInterface.subjectWiseAnalysis(utils.getToken(), currentAttempt())

    fun getChapterAnalysis(): Single<List<ChapterAnalysis>> =
        apiInterface.getChapterAnalysis(utils.getToken(), currentAttempt())

    fun getDetailedAnalysis(): Single<DetailedAnalysis> =
        apiInterface.getDetailedAnalysis(utils.getToken(), currentAttempt())

    private fun currentAttempt(): HashMap<String, String> = hashMapOf("attemptId" to utils.getCurrentAttemptId())
}
