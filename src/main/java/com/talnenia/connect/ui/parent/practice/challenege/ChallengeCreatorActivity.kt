/*
 * Sends one create-challenge request built entirely from Prefs: the practicable type and id, the
 * user's organisation and the stored token. While the request is pending, the button is disabled
 * and the progress bar is shown, and both are restored on every outcome. On HTTP 200 the returned
 * challenge id replaces "CHALLENGEID", which ChallengeActivity reads. MyChallengeNewActivity then
 * opens in place of this screen.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.ReqCreateChallenge
import com.talnenia.connect.model.practice.RespCreateChallenge
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_challenge_creator.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Creates a challenge for the organisation on the chapter or sub-topic kept in the prefs
 * "chapter_id" and "chtype", then opens the challenges.
 */
class ChallengeCreatorActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_creator)
        toolbarHelper.setToolbarBackButton(this, "New Challenge", true)
        btCreateChallenge.setOnClickListener { callCreateChallengeApi() }
    }

    private fun callCreateChallengeApi() {
        // Disabling the button stops a second tap from creating a duplicate challenge while the
        // first request is in flight.
        btCreateChallenge.isEnabled = false
        pbCreateChallenge.visibility = View.VISIBLE
        val request = ReqCreateChallenge()
        // Missing prefs are sent as empty strings.
        request.practicableType = Prefs.getString("chtype", "")
        request.practicableId = Prefs.getString("chapter_id", "")
        request.orgId = Prefs.getString("my_organization", "")
        userService.createChallenge("Bearer " + Prefs.getString("token", " "), request)
            .enqueue(object : Callback<RespCreateChallenge> {
                override fun onResponse(call: Call<RespCreateChallenge>, response: Response<RespCreateChallenge>) {
                    pbCreateChallenge.visibility = View.GONE
                    btCreateChallenge.isEnabled = true
                    // Only 200 counts as success; any other code leaves "CHALLENGEID" as it was.
                    if (response.code() == 200) {
                        Prefs.putString("CHALLENGEID", response.body()!!.challengeId)
                        // A null message is shown as an empty string.
                        utils.showMessage(response.body()!!.message ?: "")
                        utils.startNewActivity(this@ChallengeCreatorActivity, null, MyChallengeNewActivity::class.java)
                        // finish keeps Back from returning to the creation form.
                        finish()
                    } else {
                        utils.showError("Could not create the challenge")
                    }
                }

                override fun onFailure(call: Call<RespCreateChallenge>, t: Throwable) {
                    pbCreateChallenge.visibility = View.GONE
                    btCreateChallenge.isEnabled = true
                    utils.showError("Your internet connection seems lost or weak.Please check.")
                }
            })
    }
}
