/*
 * Shows a per-user comparison for the challenge whose id is stored under CHALLENGEID in Prefs. On
 * creation it may first open a feedback sheet that cannot be dismissed, when the launching intent
 * marks the caller as "challenge". It then requests the comparison asynchronously using the stored
 * token. A 200 reply fills the RecyclerView through ChallengeAnalysisAdapter; other status codes
 * and network failures leave the list empty.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.ReqChallangeCompare
import com.talnenia.connect.model.practice.RespChallengeCompare
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.views.quiz.FeedBackBottomSheetFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChallengeAnalysisActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.userService


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_analysis)
        val bd = Bundle()
        if (intent.extras != null) {
            val extras = intent.extras!!
            val pb1score = extras.getString("callingactivity")
            // Calling equals on a nullable String is null-safe in Kotlin, so a missing
            // "callingactivity" extra simply skips the sheet.
            if (pb1score.equals("challenge")) {
                val ratingFragment = FeedBackBottomSheetFragment()
                // The feedback type and id are written to Prefs before show(), so both values are
                // already stored when the sheet appears.
                Prefs.putString("feedbacktype", "challenge")
                Prefs.putString("feedbackid", Prefs.getString("CHALLENGEID", ""))
                ratingFragment.show(supportFragmentManager, "Rating fragment")
                // With isCancelable false, back presses and outside taps do not dismiss the sheet.
                ratingFragment.isCancelable = false
            }
        }
        // The request is sent whether or not the sheet is shown; Retrofit runs the callback on the
        // main thread later, which is when the list is filled.
        callChallengeComparisonApi()
        findViewById<TextView>(com.abc.connect.R.id.tvBack).setOnClickListener {
            onBackPressed()
        }
    }

    fun callChallengeComparisonApi() {
        var request= ReqChallangeCompare()

        request.challengeId = Prefs.getString("CHALLENGEID", "")
        // The header value is "Bearer " followed by the stored token.
        val token="Bearer "+Prefs.getString("token"," ")
        userService.getChallengeComparison(token,request).enqueue(object : Callback<RespChallengeCompare> {
            override fun onResponse(
                call: Call<RespChallengeCompare>,
                response: Response<RespChallengeCompare>
            ) {
                // Only status 200 binds the list; result!! requires that reply to carry a body,
                // whose users are handed to the adapter unchanged.
                if (response.code() == 200) {
                   val result = response.body()
                    findViewById<RecyclerView>(com.abc.connect.R.id.rvChallengeAnalysis).layoutManager=LinearLayoutManager(this@ChallengeAnalysisActivity)
                    findViewById<RecyclerView>(com.abc.connect.R.id.rvChallengeAnalysis).adapter=ChallengeAnalysisAdapter(this@ChallengeAnalysisActivity,result!!.users)
                }
            }
            // Failures are ignored, so the screen keeps an empty list and shows no message.
            override fun onFailure(call: Call<RespChallengeCompare>, t: Throwable) {
            }
        })
    }

}
