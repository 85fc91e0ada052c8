/*
 * Wraps the admin quiz endpoints of ApiInterface: listing, cloning, deleting and restoring
 * quizzes, tracking active students and resuming attempts. Each method adds the token read from
 * Utils at call time and returns the ApiInterface Single untouched.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.content.ReqResumeAttempt
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.content.RespResumeAttempt
import com.talnenia.connect.admin.model.quiz.ReqActiveStudents
import com.talnenia.connect.admin.model.quiz.ReqCloneQuiz
import com.talnenia.connect.admin.model.quiz.ReqDeleteQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchQuiz
import com.talnenia.connect.admin.model.quiz.RespCloneQuiz
import com.talnenia.connect.admin.model.quiz.RespDeleteQuiz
import com.talnenia.connect.admin.model.quiz.RespFetchQuiz
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

class AdminQuizRepository(
    private val apiInterface: ApiInterface,
    private val utils: Utils
) {

    /**
     * Returns one RespFetchQuiz, not a list, and calls getAllQuizzesInOrg under a slightly
     * different name.
     */
    fun getAllQuizInOrg(body: ReqFetchQuiz): Single<RespFetchQuiz> {

        return apiInterface.getAllQuizzesInOrg(utils.getToken(), body)
    }

    fun cloneQuiz(body: ReqCloneQuiz): Single<RespCloneQuiz> {

        return apiInterface.cloneQuiz(utils.getToken(), body)
    }

    /**
     * Restore reuses the delete request and response types, so a field added to ReqDeleteQuiz
     * changes what both calls send.
     */
    fun restoreQuiz(body: ReqDeleteQuiz): Single<RespDeleteQuiz> {

        return apiInterface.restoreQuiz(utils.getToken(), body)
    }

    fun deleteQuiz(body: ReqDeleteQuiz): Single<RespDeleteQuiz> {

        return apiInterface.deleteQuiz(utils.getToken(), body)
    }

    /**
     * The live-tracking and resume-attempt models come from the admin content package, not
     * admin.model.quiz, and the endpoints are named fetchActiveStudents and resumeStudentsAttempt.
     */
    fun getActiveStudent(body: ReqActiveStudents) :
            Single<List<RespLiveTracking>> {

        return apiInterface.fetchActiveStudents(utils.getToken(), body)
    }

    fun resumeAttempts(body: ReqResumeAttempt) :
            Single<RespResumeAttempt> {

        return apiInterface.resumeStudentsAttempt(utils.getToken(), body)
    }
}
