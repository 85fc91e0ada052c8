/*
 * Receives the user's challenges and fills the fragment's RecyclerView with one tab's share, split
 * on each challenge's completed flag. It works only through the fragment's current view, its type,
 * callInitializeAttempt and startActivity, so it does nothing once the view is gone.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.RespFetchChallenges
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the challenges of the fragment's tab: those not yet finished ("challenges") or finished
 * ("completed"). A tap keeps the challenge under "CHALLENGEID" and takes it, or opens its results.
 */
class FetchMyChallengesCallback(private val fragment: MyChallengeFragment) : Callback<RespFetchChallenges> {
    override fun onResponse(call: Call<RespFetchChallenges>, response: Response<RespFetchChallenges>) {
        // A reply that arrives after the fragment's view is destroyed is dropped.
        val view = fragment.view ?: return
        view.findViewById<ProgressBar>(R.id.pbMyChallenges).visibility = View.GONE
        // For any other status, only the loader is hidden.
        if (response.code() == 200) {
            // Any type other than "completed" shows the unfinished challenges.
            val completed = fragment.type == "completed"
            val list = response.body()!!.challenges.filter { it.completed == completed }
            view.findViewById<LinearLayout>(R.id.ll_noChallenges).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            val recyclerView = view.findViewById<RecyclerView>(R.id.rvMyChallenges)
            recyclerView.layoutManager = LinearLayoutManager(fragment.context)
            recyclerView.adapter = MyChallengeAdapter(list) { challenge ->
                Prefs.putString("CHALLENGEID", challenge.id)
                if (challenge.completed) {
                    fragment.startActivity(Intent(fragment.activity, ChallengeAnalysisActivity::class.java))
                } else {
                    fragment.callInitializeAttempt(challenge.practicableType, challenge.practicableId)
                }
            }
        }
    }

    /**
     * A failure only hides the loader; no message or empty view is shown.
     */
    override fun onFailure(call: Call<RespFetchChallenges>, t: Throwable) {
        fragment.view?.findViewById<ProgressBar>(R.id.pbMyChallenges)?.visibility = View.GONE
    }
}
