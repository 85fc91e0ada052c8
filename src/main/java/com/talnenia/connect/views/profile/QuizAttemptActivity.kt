/*
 * Lists the scores for one quiz: the activity takes the quiz id from its launch intent, shows a
 * spinner and requests the score list for that quiz and the organization saved in preferences. The
 * response arrives as a list of untyped items, which is handed to QuizScoreAdapter.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.score.ReqQuizScoreList
import com.talnenia.connect.retrofit.ApiUtils
import kotlinx.android.synthetic.main.activity_quiz_attempt.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizAttemptActivity : AppCompatActivity() {

    var quizid = ""
    val userService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_attempt)
        pbQuizScoreList.visibility = View.VISIBLE
        rvQuizScoreList.visibility = View.GONE
        // The activity must be started with a "quizid" string extra; without it the non-null
        // assertion throws here.
        quizid = intent.getStringExtra("quizid")!!

        tvToolbarHeading.setText("Quiz Scores")
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // Runs after the views are set up and quizid is read, since the request and its callback
        // depend on both.
        callQuizDetailApi()
    }

    fun callQuizDetailApi() {

        userService.getQuizDetailsList(
            "Bearer " + Prefs.getString("token", " "),
            ReqQuizScoreList().apply {
                orgId = Prefs.getString("my_organization", "")
                quizId = quizid
            }
        ).enqueue(object : Callback<List<Any>> {
            // On failure only the spinner is hidden; the list stays hidden and no message is
            // shown.
            override fun onFailure(call: Call<List<Any>>, t: Throwable) {
                pbQuizScoreList.visibility = View.GONE
            }

            override fun onResponse(call: Call<List<Any>>, response: Response<List<Any>>) {
                if (response.code() == 200) {

                    val body = response.body()
                    rvQuizScoreList.layoutManager =
                        LinearLayoutManager(this@QuizAttemptActivity, LinearLayoutManager.VERTICAL, false)
                    rvQuizScoreList.adapter = body?.let { QuizScoreAdapter(this@QuizAttemptActivity, it) }

                    pbQuizScoreList.visibility = View.GONE
                    rvQuizScoreList.visibility = View.VISIBLE

                    // For an empty list the adapter is still set, but the list is hidden and the
                    // no-attempt layout takes its place.
                    if (body!!.isEmpty()) {
                        ll_noQuizAttempt.visibility = View.VISIBLE
                        rvQuizScoreList.visibility = View.GONE
                    }

                }
            }

        })
    }
}
