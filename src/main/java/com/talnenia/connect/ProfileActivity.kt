/*
 * Shows the signed-in user's profile screen. onCreate wires each button to open another screen
 * through Utils, and onStart calls callFetchProfileApi, which posts a profile request with a
 * bearer token and organization id read from Prefs. The Retrofit callback copies the personal,
 * doubts, practice and challenge counts into their TextViews, setting each one only when its value
 * is non-null, and loads the profile photo with Picasso. Because the fetch starts in onStart, the
 * screen is refreshed whenever it becomes visible again.
 */
package com.talnenia.connect

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.profile.EditProfileActivity
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.follow.FindFollowers
import com.talnenia.connect.views.follow.MyFollowersActivity
import com.talnenia.connect.views.follow.MyFollowingActivity

import kotlinx.android.synthetic.main.activity_profile.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileActivity : AppCompatActivity() {



    /**
     * Koin resolves these lazily, on first access, which here happens inside a click listener.
     */
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * Taken from ApiUtils once, when the activity instance is constructed.
     */
    val userService: UserService = ApiUtils.userService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        btBack.setOnClickListener {
            super.onBackPressed()
        }

        btEdit.setOnClickListener {
            utils.startNewActivity(this@ProfileActivity, null, EditProfileActivity::class.java)
        }


        btSearch.setOnClickListener {
            utils.startNewActivity(this@ProfileActivity, null, FindFollowers::class.java)
        }

        btFollowing.setOnClickListener {
            utils.startNewActivity(this@ProfileActivity, null, MyFollowingActivity::class.java)
        }

        btFollowers.setOnClickListener {
            utils.startNewActivity(this@ProfileActivity, null, MyFollowersActivity::class.java)
        }

    }


    /**
     * Fetching here rather than in onCreate reloads the data each time the screen returns to the
     * foreground, such as after EditProfileActivity closes.
     */
    override fun onStart() {
        super.onStart()
        callFetchProfileApi()
    }


    fun callFetchProfileApi() {
        val profile = ReqFetchProfile()
        // Prefixes the stored token for the Authorization header; when no token is stored, the
        // single-space default is appended instead.
        val tk = "Bearer " + Prefs.getString("token", " ")
        // An unset organization key yields an empty orgId rather than null.
        profile.orgId = Prefs.getString("my_organization", "")
        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, so the views can be updated directly.
        userService.fetchProfileDetails(tk, profile).enqueue(object : Callback<RespFetchprofile> {
            override fun onResponse(call: Call<RespFetchprofile>, response: Response<RespFetchprofile>) {
                // Only an exact 200 updates the screen; any other status leaves the previous
                // values in place.
                if (response.code() == 200) {
                    val fetchprofile = response.body()!!
                    // Every update below, including the photo, sits inside this check, so a
                    // response without personalData changes nothing.
                    if (fetchprofile.personalData != null) {
                        if (fetchprofile.personalData!!.name != null) {
                            tvName.text = fetchprofile.personalData!!.name
                        }
                        if (fetchprofile.personalData!!.follow != null) {
                            tvFollowersCount.text = fetchprofile.personalData!!.follow.toString()
                        }
                        if (fetchprofile.personalData!!.following != null) {
                            tvFollowingCount.text = fetchprofile.personalData!!.following.toString()
                        }

                        // The safe calls skip the field when the doubts section is absent; a
                        // present count such as 5 is shown as "5".
                        if (fetchprofile.doubts?.asked != null) {
                            tvDoubtsAsked.text = fetchprofile.doubts?.asked.toString()
                        }
                        if (fetchprofile.doubts?.answered != null) {
                            tvDoubtsAnswered.text = fetchprofile.doubts?.answered.toString()
                        }

                        if (fetchprofile.practice?.practiceAttempted != null) {
                            tvPracticeAttempts.text = fetchprofile.practice?.practiceAttempted.toString()
                        }
                        if (fetchprofile.practice?.noOfquestions != null) {
                            tvPracticeQuestions.text = fetchprofile.practice?.noOfquestions.toString()
                        }

                        if (fetchprofile.challengeData?.challengeCreated != null) {
                            tvChallengesCreated.text = fetchprofile.challengeData?.challengeCreated.toString()
                        }
                        if (fetchprofile.challengeData?.accepted != null) {
                            tvChallengesAccepted.text = fetchprofile.challengeData?.accepted.toString()
                        }

                        // Fall back to the default picture when no user image is stored
                        val url = Prefs.getString("userImage", "https://files.example/1553536502721.png")
                        // An unset key already returns the default URL, so the else branch handles
                        // a stored value that is empty or only whitespace.
                        if (url != null && !url.isBlank()) {
                            Picasso.get().load(Prefs.getString("userImage", "https://files.example/1553536502721.png")).into(imgProfilePhoto)
                        } else {
                            Picasso.get().load("https://files.example/1553536502721.png").into(imgProfilePhoto)
                        }
                        // Unlike the other counts, subscriptions is assigned as text without a
                        // toString call.
                        if (fetchprofile.personalData!!.subscriptions!= null) {
                            tvCourseCount.text = fetchprofile.personalData!!.subscriptions
                        }


                    }
                }
            }

            override fun onFailure(call: Call<RespFetchprofile>, t: Throwable) {
            }

        })

    }

}
