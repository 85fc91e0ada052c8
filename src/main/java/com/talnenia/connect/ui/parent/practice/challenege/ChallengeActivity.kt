/*
 * Runs a challenge from a question list stored on the device. StoreList supplies the questions
 * saved under "ChallengeQuestions", they are shown one at a time in the practice layout, and the
 * activity's own counters record right and wrong answers. After the last question it sends the
 * counts together with the challenge and attempt ids held in Prefs. Only on HTTP 200 does it open
 * ChallengeAnalysisActivity and close itself. The stats button and loader of the shared layout are
 * hidden because nothing is loaded here.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.quiz.PracticeQuestionItem
import com.talnenia.connect.model.practice.ReqFinishChallenge
import com.talnenia.connect.model.practice.RespFinishChallenge
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_practice_question.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes the challenge kept under "CHALLENGEID": asks the questions kept under "ChallengeQuestions"
 * one by one, then ends the attempt ("practiceattemptid") with the counts of right and wrong
 * answers and opens the comparison in ChallengeAnalysisActivity.
 */
class ChallengeActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()
    /**
     * The service comes from ApiUtils rather than from injection, and the token is read from Prefs
     * on each call.
     */
    val userService: UserService = ApiUtils.getUserService()
    private var questions: List<PracticeQuestionItem> = ArrayList()
    private var current = 0
    private var correct = 0
    private var incorrect = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_question)
        toolbarHelper.setToolbarBackButton(this, "Challenge", true)
        btPracticeStats.visibility = View.GONE
        pbQuestions.visibility = View.GONE

        val stored = StoreList.getArrayList("ChallengeQuestions", this) ?: ArrayList()
        // The stored list is turned back into JSON and parsed as PracticeQuestionItem, so the
        // elements come back typed whatever form they were saved in; a null list gives an empty
        // one.
        questions = Gson().fromJson(Gson().toJson(stored), Array<PracticeQuestionItem>::class.java).toList()
        if (questions.isEmpty()) {
            ll_noQuestions.visibility = View.VISIBLE
        } else {
            llQuestion.visibility = View.VISIBLE
            showQuestion()
        }
        btNextQuestion.setOnClickListener { answer() }
    }

    private fun showQuestion() {
        val question = questions[current]
        tvQuestionCount.text = "Question ${current + 1} of ${questions.size}"
        tvQuestion.text = question.question
        rgOptions.clearCheck()
        rgOptions.removeAllViews()
        question.options.forEachIndexed { index, option ->
            val button = RadioButton(this)
            // Option ids start at 1, as in PracticeActivity, so a value of -1 from the group means
            // nothing is checked.
            button.id = index + 1
            button.text = option
            rgOptions.addView(button)
        }
        btNextQuestion.text = if (current == questions.size - 1) "Finish" else "Next"
    }

    private fun answer() {
        // The check comes before the past-the-end test, so a retry after a failed submit also
        // needs an option checked. The last question's buttons stay on screen, so its choice is
        // normally still checked.
        val checked = rgOptions.checkedRadioButtonId
        if (checked == -1) {
            utils.showError("Please choose an option")
            return
        }
        if (current >= questions.size) {
            callFinishChallengeApi()
            return
        }
        // The comparison is zero-based: the second option has id 2 and is right when answer is 1.
        if (checked - 1 == questions[current].answer) correct++ else incorrect++
        current++
        if (current < questions.size) showQuestion() else callFinishChallengeApi()
    }

    private fun callFinishChallengeApi() {
        btNextQuestion.isEnabled = false
        val request = ReqFinishChallenge()
        request.challengeId = Prefs.getString("CHALLENGEID", "")
        request.practiceAttemptId = Prefs.getString("practiceattemptid", "")
        request.correct = correct
        request.incorrect = incorrect
        // With no stored token the header is "Bearer " followed by a single space.
        userService.finishChallengeAttempt("Bearer " + Prefs.getString("token", " "), request)
            .enqueue(object : Callback<RespFinishChallenge> {
                override fun onResponse(call: Call<RespFinishChallenge>, response: Response<RespFinishChallenge>) {
                    // Any other status, such as 400 or 500, re-enables the button and shows a
                    // generic error; the counts stay as they are, so a retry sends the same
                    // numbers.
                    if (response.code() == 200) {
                        val intent = Intent(this@ChallengeActivity, ChallengeAnalysisActivity::class.java)
                        intent.putExtra("callingactivity", "challenge")
                        startActivity(intent)
                        finish()
                    } else {
                        btNextQuestion.isEnabled = true
                        utils.showError("Could not submit the challenge")
                    }
                }

                override fun onFailure(call: Call<RespFinishChallenge>, t: Throwable) {
                    btNextQuestion.isEnabled = true
                    utils.showError("Your internet connection seems lost or weak.Please check.")
                }
            })
    }
}
