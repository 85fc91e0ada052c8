/*
 * Runs one practice session in three steps. On creation it starts an attempt on the server and,
 * chained on that result, loads the attempt's questions. Each Next tap then scores the checked
 * option and shows the next question. After the last question it ends the attempt with the counts
 * and the elapsed seconds. The counts live in the shared Constants fields rather than in the
 * activity, the attempt id saved while loading is what the finish call sends, and all requests run
 * on the io scheduler and are disposed with the activity.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.talnenia.connect.data.model.quiz.PracticeQuestion
import com.talnenia.connect.data.model.quiz.PracticeQuestionItem
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_practice_question.*
import org.koin.android.ext.android.inject

/**
 * Practises a chapter or sub-topic (extras "practice_topic_id" and "practice_type"): begins an
 * attempt, asks its questions one by one, counts right and wrong answers in Constants, ends the
 * attempt on the server and opens PracticeAnalysisActivity.
 */
class PracticeActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()
    private val practiceRepository: PracticeRepository by inject()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Empty until the questions arrive; showQuestion and answer index into it with current.
     */
    private var questions: List<PracticeQuestionItem> = ArrayList()
    /**
     * Index of the question on screen; it reaches questions.size once the last question is
     * answered.
     */
    private var current = 0
    private var practiceAttemptId = ""
    /**
     * Set from elapsedRealtime, so changing the device clock does not change the measured time.
     */
    private var startedAt = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_question)
        toolbarHelper.setToolbarBackButton(this, "Practice", true)
        // These counters are global, so they are zeroed here; otherwise a new session would add to
        // the previous session's totals.
        Constants.RIGHT_COUNT = 0
        Constants.INCORRECT_COUNT = 0
        Constants.TIME_TAKEN = 0
        startedAt = SystemClock.elapsedRealtime()

        btNextQuestion.setOnClickListener { answer() }
        btPracticeStats.setOnClickListener {
            PracticeAnalyticsBottomSheetFragment().show(supportFragmentManager, "Practice analytics")
        }

        // Missing extras are sent as empty strings.
        compositeDisposable.add(
            practiceRepository.startPracticeAttempt(intent.getStringExtra("practice_type") ?: "", intent.getStringExtra("practice_topic_id") ?: "")
                .flatMap {
                    // Saved as a side effect on the io thread before the questions are requested,
                    // because finishPractice needs this id later.
                    practiceAttemptId = it.practiceAttemptId
                    practiceRepository.getPracticeQuestions(it.practiceAttemptId)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<PracticeQuestion>() {
                    override fun onSuccess(t: PracticeQuestion) {
                        pbQuestions.visibility = View.GONE
                        questions = t.questions
                        // An empty list shows the no-questions view and never calls showQuestion,
                        // which would fail on index 0.
                        if (questions.isEmpty()) {
                            ll_noQuestions.visibility = View.VISIBLE
                        } else {
                            llQuestion.visibility = View.VISIBLE
                            showQuestion()
                        }
                    }

                    override fun onError(e: Throwable) {
                        pbQuestions.visibility = View.GONE
                        utils.showError(Constants.getErrorMessage(e))
                    }
                })
        )
    }

    private fun showQuestion() {
        val question = questions[current]
        tvQuestionCount.text = "Question ${current + 1} of ${questions.size}"
        tvQuestion.text = question.question
        // The check is cleared before the buttons are replaced, because the new buttons reuse ids
        // from 1 and a leftover checked id would look like an answer to the new question.
        rgOptions.clearCheck()
        rgOptions.removeAllViews()
        question.options.forEachIndexed { index, option ->
            val button = RadioButton(this)
            // Ids count from 1, so option i has the id i + 1.
            button.id = index + 1
            button.text = option
            rgOptions.addView(button)
        }
        btNextQuestion.text = if (current == questions.size - 1) "Finish" else "Next"
    }

    private fun answer() {
        // Reached only after a failed finish request has re-enabled the button: the index is
        // already past the end, so the tap retries the finish instead of scoring.
        if (current >= questions.size) {
            finishPractice()
            return
        }
        val checked = rgOptions.checkedRadioButtonId
        if (checked == -1) {
            utils.showError("Please choose an option")
            return
        }
        // Answers are compared as zero-based option indexes: checking the third option gives id 3,
        // and 3 - 1 = 2 is right only if answer is 2.
        if (checked - 1 == questions[current].answer) Constants.RIGHT_COUNT++ else Constants.INCORRECT_COUNT++
        current++
        if (current < questions.size) showQuestion() else finishPractice()
    }

    private fun finishPractice() {
        // Disabled so that a second tap cannot send the finish twice while the request is pending.
        btNextQuestion.isEnabled = false
        // Whole seconds, rounded down by integer division: 95,400 ms gives 95.
        Constants.TIME_TAKEN = ((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt()
        compositeDisposable.add(
            practiceRepository.finishPracticeAttempt(practiceAttemptId, Constants.RIGHT_COUNT, Constants.INCORRECT_COUNT, Constants.TIME_TAKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SuccessResponse>() {
                    override fun onSuccess(t: SuccessResponse) {
                        // finish removes the practice from the back stack, so Back from the
                        // analysis does not return to a completed session.
                        utils.startNewActivity(this@PracticeActivity, null, PracticeAnalysisActivity::class.java)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        // Re-enabled so the user can retry; the next tap takes the past-the-end
                        // branch at the start of answer.
                        btNextQuestion.isEnabled = true
                        utils.showError(Constants.getErrorMessage(e))
                    }
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops pending callbacks, which would otherwise touch this activity's views
        // after it is gone.
        compositeDisposable.dispose()
    }
}
