/*
 * Shows the current user's practice scores per chapter: once its view exists it shows a spinner
 * and asks the user service for the scores of the organization saved in preferences. The
 * asynchronous response hides the spinner and either fills the RecyclerView through
 * PracticeScoreAdapter or, for a failure, a non-200 code or an empty list, shows the no-score
 * layout instead.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.ReqPracticeScore
import com.talnenia.connect.model.practice.RespPrcaticeScore
import com.talnenia.connect.retrofit.ApiUtils
import kotlinx.android.synthetic.main.fragment_practice_score.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PracticeScoreFragment : Fragment() {

    val userService = ApiUtils.getUserService()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_practice_score, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pb_PracticeScore.visibility = View.VISIBLE
        // The spinner stays up and the list stays hidden until the request completes.
        rvPracticeScore.visibility = View.GONE

        callFetchPracticeScore()
    }

    fun callFetchPracticeScore() {
        userService.fetchPracticeScore(
            "Bearer " + Prefs.getString("token", " "),
            ReqPracticeScore().apply {
                orgId = Prefs.getString("my_organization", "")
            }
        ).enqueue(object : Callback<List<RespPrcaticeScore>> {
            override fun onFailure(call: Call<List<RespPrcaticeScore>>, t: Throwable) {
                // A failure is logged, the spinner is hidden and the no-score message is shown.
                Log.i("failed", "failed")
                // The reply can arrive after the fragment's view is gone; returning early avoids
                // touching views that no longer exist.
                if (view == null) return
                pb_PracticeScore.visibility = View.GONE
                ll_noPrcaticeScore.visibility = View.VISIBLE
            }

            override fun onResponse(
                call: Call<List<RespPrcaticeScore>>,
                response: Response<List<RespPrcaticeScore>>
            ) {
                if (view == null) return
                if (response.code() == 200) {
                    pb_PracticeScore.visibility = View.GONE
                    rvPracticeScore.visibility = View.VISIBLE

                    val body = response.body()
                    // The list needs a layout manager before it can show rows; a vertical,
                    // non-reversed one is set here.
                    rvPracticeScore.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    // If the fragment is no longer attached, context is null and no adapter is
                    // set, leaving the list empty.
                    rvPracticeScore.adapter = context?.let {
                        PracticeScoreAdapter(
                            it,
                            body!!
                        )
                    }

                    // An empty list still gets an adapter, but the list is then hidden again and
                    // the no-score layout shown, so the user sees a message instead of a blank
                    // area.
                    if (body!!.isEmpty()) {
                        rvPracticeScore.visibility = View.GONE
                        ll_noPrcaticeScore.visibility = View.VISIBLE
                    }

                } else {
                    pb_PracticeScore.visibility = View.GONE
                    ll_noPrcaticeScore.visibility = View.VISIBLE
                }
            }

        })
    }

}
