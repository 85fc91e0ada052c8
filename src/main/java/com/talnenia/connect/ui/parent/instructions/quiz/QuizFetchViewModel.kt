package com.talnenia.connect.ui.parent.instructions.quiz

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.QuizRepository
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Taking a quiz (its questions, beginning the attempt, each response, the finish) and the analysis
 * of the current attempt. The quiz calls post their failures to quizError, the analysis calls to
 * subjectAnalysisError; loading the quiz posts false to quizLoader when it ends.
 */
class QuizFetchViewModel(private val quizRepository: QuizRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    private val quizResult = MutableLiveData<QuizSingle>()
    private val quizError = MutableLiveData<String>()
    private val quizLoader = MutableLiveData<Boolean>()
    private val attemptBegun = MutableLiveData<AttemptId>()
    private val submittedResponse = MutableLiveData<SuccessResponse>()
    /**
     * Set only when the attempt has been finished on the server.
     */
    private val attemptId = MutableLiveData<AttemptId>()
    private val subjectAnalysis = MutableLiveData<List<SubjectAnalysis>>()
    private val chapterAnalysis = MutableLiveData<List<ChapterAnalysis>>()
    private val detailedData = MutableLiveData<DetailedAnalysis>()
    private val subjectAnalysisError = MutableLiveData<String>()

    fun quizResult(): LiveData<QuizSingle> = quizResult

    fun quizError(): LiveData<String> = quizError

    fun quizLoader(): LiveData<Boolean> = quizLoader

    fun attemptBegun(): LiveData<AttemptId> = attemptBegun

    fun submittedResponse(): LiveData<SuccessResponse> = submittedResponse

    fun attemptId(): LiveData<AttemptId> = attemptId

    fun subjectAnalysis(): LiveData<List<SubjectAnalysis>> = subjectAnalysis

    fun chapterAnalysis(): LiveData<List<ChapterAnalysis>> = chapterAnalysis

    fun getDetailedData(): LiveData<DetailedAnalysis> = detailedData

    fun subjectAnalysisError(): LiveData<String> = subjectAnalysisError

    fun fetchQuizById(quizId: String) {
        request(quizRepository.getQuizById(quizId), quizResult, quizError)
    }

    fun beginAttempt(quizId: String) {
        request(quizRepository.beginAttempt(quizId), attemptBegun, quizError)
    }

    /**
     * response is the body of one answer: attemptId, quizId, questionId, questionType, options,
     * answer and responseTime.
     */
    fun sendResponseToServer(response: HashMap<String, Any>) {
        request(quizRepository.saveResponse(response), submittedResponse, quizError)
    }

    /**
     * Finishes the current attempt; the server scores it and attemptId gets it.
     */
    fun finishAttempt(utils: Utils) {
        request(quizRepository.finishAttempt(utils.getCurrentAttemptId(), utils.getCurrentQuizId()), attemptId, quizError)
    }

    fun getSubjectAnalysis() {
        request(quizRepository.getSubjectAnalysis(), subjectAnalysis, subjectAnalysisError)
    }

    fun getChapterAnalysis() {
        request(quizRepository.getChapterAnalysis(), chapterAnalysis, subjectAnalysisError)
    }

    fun getDetailedAnalysis() {
        request(quizRepository.getDetailedAnalysis(), detailedData, subjectAnalysisError)
    }

    /**
     * Subscribes on the single scheduler, so the calls reach the server one after another in the
     * order they are made (an answer before the finish of its attempt), and posts the reply to
     * result, or the error's message to error; either way quizLoader gets false.
     */
    private fun <T : Any> request(single: Single<T>, result: MutableLiveData<T>, error: MutableLiveData<String>) {
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                result.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                quizLoader.postValue(false)
                error.postValue(Constants.getErrorMessage(e))
            }
        }
        single.subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        compositeDisposable.add(observer)
    }

    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
