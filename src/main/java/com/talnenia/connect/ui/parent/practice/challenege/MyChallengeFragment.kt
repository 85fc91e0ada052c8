/*
 * Lists the organization's challenges and, once a challenge is chosen, starts an attempt and opens
 * the challenge screen. Every request goes through one UserService with a bearer token read from
 * Prefs. Prefs also carries state between steps: "CHALLENGEID" must be set before an attempt
 * starts, and "practiceattemptid" is written for later screens. The chain runs
 * callInitializeAttempt, then on a 200 reply callPracticeQuestionsAPi, which saves the questions
 * under "ChallengeQuestions" and launches ChallengeActivity. Failures and non-200 replies end the
 * chain with no action.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import butterknife.ButterKnife

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqInitializeChallenge
import com.talnenia.connect.model.follow.RespInitializeChallenge
import com.talnenia.connect.model.practice.ReqChallengeDetails
import com.talnenia.connect.model.practice.ReqFetchChallenges
import com.talnenia.connect.model.practice.RespChallengeDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.StoreList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyChallengeFragment : Fragment() {
    /**
     * Created when the fragment is constructed and shared by every request this instance makes.
     */
    val userService: UserService = ApiUtils.getUserService()
    var clId: String = ""
    var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host passes "challenges" or "completed". If arguments exist but lack the key,
        // getString returns null and toString() stores the text "null"; with no arguments at all,
        // type stays empty.
        arguments?.let {
            type = it.getString("type").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_my_challenge, container, false)
        ButterKnife.bind(this, view)
        // With the call in onResume, the list is requested each time the view is built and each
        // time the fragment resumes. The reply goes to FetchMyChallengesCallback, which is given
        // this fragment.
        callFetchMyChallengeApi()

        return view
    }

    fun callFetchMyChallengeApi() {
        val ffp = ReqFetchChallenges()
        // A missing organization falls back to an empty id.
        ffp.orgId = Prefs.getString("my_organization", "")

        val auth = "Bearer " + Prefs.getString("token", " ")
        val call = userService.fetchMyChallenges(auth, ffp)
        call.enqueue(FetchMyChallengesCallback(this))

    }

    /**
     * pType and pId identify the item being practised; the challenge id is not a parameter and is
     * read from Prefs instead.
     */
    fun callInitializeAttempt(pType: String, pId: String) {


        var ipyr = ReqInitializeChallenge()
        ipyr.challengeId = Prefs.getString("CHALLENGEID", "")
        ipyr.practicableType = pType
        ipyr.practicableId = pId
        ipyr.orgId = Prefs.getString("my_organization", "")

        val auth = "Bearer " + Prefs.getString("token", " ")
        val call = userService.initChallenge(auth,ipyr)
        call.enqueue(object : Callback<RespInitializeChallenge?> {
            override fun onResponse(
                call: Call<RespInitializeChallenge?>,
                response: Response<RespInitializeChallenge?>
            ) {
                if (response.code()==200){
                    // Only HTTP 200 continues, and a 200 with no body throws here.
                    val res = response.body()!!
                    Prefs.putString("practiceattemptid", res.practiceAttemptId)
                    // The attempt id is stored before the questions are requested, so it is
                    // already saved when ChallengeActivity opens.
                    callPracticeQuestionsAPi()
                }

            }

            override fun onFailure(
                call: Call<RespInitializeChallenge?>,
                t: Throwable
            ) {
            }
        })
    }

    fun callPracticeQuestionsAPi() {

        var rq = ReqChallengeDetails()
        clId = Prefs.getString("CHALLENGEID", "")
        rq.challengeId = clId

        Prefs.putString("CHALLENGEID", clId)

        val auth = "Bearer " + Prefs.getString("token", " ")
        val call = userService.getPracticeQuestions(auth, rq)
        call.enqueue(object : Callback<RespChallengeDetails?> {
            override fun onResponse(
                call: Call<RespChallengeDetails?>,
                response: Response<RespChallengeDetails?>
            ) {

                // The reply can arrive after the fragment is detached. isAdded guards the casts of
                // context to Activity below, which would throw on a null context.
                if (response.code() == 200 && isAdded) {


                    val res = response.body()!!
                    val mList = res.questions
                    // A null questions list throws here, so no activity is started.
                    StoreList.saveArrayList(mList!!, "ChallengeQuestions", context as Activity)
                    StoreList.getArrayList("ChallengeQuestions", context as Activity)

                    val intent = Intent(activity, ChallengeActivity::class.java)
                    startActivity(intent)
                }
            }

            override fun onFailure(
                call: Call<RespChallengeDetails?>,
                t: Throwable
            ) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        callFetchMyChallengeApi()
    }

}
