package com.talnenia.connect.admin.views.quiz.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqResumeAttempt
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.quiz.ReqActiveStudents
import com.talnenia.connect.admin.model.quiz.ReqCloneQuiz
import com.talnenia.connect.admin.model.quiz.ReqDeleteQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchQuiz
import com.talnenia.connect.admin.model.quiz.RespCloneQuiz
import com.talnenia.connect.admin.model.quiz.RespDeleteQuiz
import com.talnenia.connect.admin.model.quiz.RespFetchQuiz
import com.talnenia.connect.admin.repository.AdminQuizRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * The organisation's quizzes by state, and the actions on one quiz. Deleting, restoring and
 * resuming attempts all report on quizRestoreSuccess; cloning on its own streams; every other
 * failure on quizError, which no screen shows.
 */
class AdminQuizViewModel(private val adminQuizRepository: AdminQuizRepository) : ViewModel() {

    private val quizError = MutableLiveData<String>()
    private val quizListSuccess = MutableLiveData<RespFetchQuiz>()
    private val quizCloneSuccess = MutableLiveData<RespCloneQuiz>()
    private val quizCloneError = MutableLiveData<String>()
    private val quizRestoreSuccess = MutableLiveData<RespDeleteQuiz>()
    private val activeStudentSuccess = MutableLiveData<List<RespLiveTracking>>()

    fun quizListSuccess(): LiveData<RespFetchQuiz> = quizListSuccess

    fun quizCloneSuccess(): LiveData<RespCloneQuiz> = quizCloneSuccess

    fun quizCloneError(): LiveData<String> = quizCloneError

    fun quizRestoreSuccess(): LiveData<RespDeleteQuiz> = quizRestoreSuccess

    fun activeStudentSuccess(): LiveData<List<RespLiveTracking>> = activeStudentSuccess

    /**
     * Every quiz of the signed-in admin's organisation, sorted by the server into ongoing,
     * upcoming, completed, deleted and drafts.
     */
    fun getAllQuizzes() {
        request(adminQuizRepository.getAllQuizInOrg(ReqFetchQuiz(Prefs.getString("my_organization", ""))), quizListSuccess, quizError)
    }

    fun cloneQuiz(quizId: String) {
        request(adminQuizRepository.cloneQuiz(ReqCloneQuiz(quizId)), quizCloneSuccess, quizCloneError)
    }

    fun deleteQuiz(quizId: String) {
        request(adminQuizRepository.deleteQuiz(ReqDeleteQuiz(quizId)), quizRestoreSuccess, quizError)
    }

    fun restoreQuiz(quizId: String) {
        request(adminQuizRepository.restoreQuiz(ReqDeleteQuiz(quizId)), quizRestoreSuccess, quizError)
    }

    /**
     * The students whose attempt at the quiz is still open.
     */
    fun getActiveAttempts(quizId: String) {
        request(adminQuizRepository.getActiveStudent(ReqActiveStudents(quizId)), activeStudentSuccess, quizError)
    }

    /**
     * Lets the students go on with their open attempts at the quiz.
     */
    fun resumeStudentsAttempt(quizId: String, studentIds: ArrayList<String>) {
        request(
            adminQuizRepository.resumeAttempts(ReqResumeAttempt(quizId, studentIds)).map { RespDeleteQuiz(it.message) },
            quizRestoreSuccess, quizError
        )
    }

    /**
     * Subscribes on the io scheduler and posts the reply to result, or the error's message to
     * error.
     */
    private fun <T : Any> request(single: Single<T>, result: MutableLiveData<T>, error: MutableLiveData<String>) {
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                result.postValue(t)
            }

            override fun onError(e: Throwable) {
                error.postValue(Constants.getErrorMessage(e))
            }
        }
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
