/*
 * Shows another user's profile: the activity reads that user's id from its launch intent, then
 * asks the user service for their data within the organization saved in preferences, sending the
 * saved token as a bearer header. The request runs asynchronously, and its response callback fills
 * the avatar, name and count fields of the layout. Each field is written only when its value in
 * the response is present, so missing sections keep the layout's defaults. Failures are only
 * logged.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.otheruser.ReqOtherUser
import com.talnenia.connect.model.otheruser.RespOtherUser
import com.talnenia.connect.retrofit.ApiUtils
import kotlinx.android.synthetic.main.activity_other_users_profile.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtherUsersProfileActivity : AppCompatActivity() {

    val userService = ApiUtils.getUserService()
    /**
     * Empty until onCreate fills it from the intent; getOtherUsers reads it, so it must run after
     * that assignment.
     */
    var uid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_users_profile)
        // The activity must be launched with a "uid" string extra; without it the non-null
        // assertion throws here.
        uid = intent.getStringExtra("uid")!!

        // The toolbar heading is blanked rather than given a title.
        tvToolbarHeading.setText("")
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // Called last, once uid is set and the layout is inflated, because the callback writes
        // straight into these views.
        getOtherUsers()
    }


    fun getOtherUsers() {
        userService.fetchOtherUserData(
            "Bearer " + Prefs.getString("token", " "),
            ReqOtherUser().apply {
                orgId = Prefs.getString("my_organization", "")
                userId = uid
            }
        ).enqueue(object : Callback<RespOtherUser> {
            override fun onFailure(call: Call<RespOtherUser>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespOtherUser>, response: Response<RespOtherUser>) {
                // Only status 200 updates the screen; any other code leaves the layout unchanged.
                if (response.code() == 200) {
                    val body = response.body()

                    // An avatar that is null, empty or only spaces is skipped, so Picasso is not
                    // asked to load a blank path.
                    if(!body?.personalData?.avatar.isNullOrBlank()) {
                        Picasso.get().load(body!!.personalData!!.avatar).into(profileDp)
                    }

                    if (body?.personalData?.name != null) {
                        tvUserName.setText(body!!.personalData!!.name)
                    }

                    if (body!!.followers != null) {
                        tvFollowersCnt.setText(body!!.followers.toString())
                    }

                    if (body?.personalData?.following != null) {
                        tvFollowingCnt.setText(body!!.personalData!!.following.toString())
                    }

                    if (body!!.batches != null) {
                        tvCourseCnt.setText(body!!.batches.toString())
                    }

                    if (body?.doubts?.asked != null) {
                        tvAsked.setText(body!!.doubts!!.asked.toString())
                    }

                    if (body?.doubts?.answered != null) {
                        tvAnswered.setText(body!!.doubts!!.answered.toString())
                    }


                    if (body?.practice?.practiceAttempted != null) {
                        tvAttempts.setText(body!!.practice!!.practiceAttempted.toString())
                    }

                    if (body?.practice?.noOfquestions != null) {
                        tvQuestion.setText(body!!.practice!!.noOfquestions.toString())
                    }

                    if (body?.challengeData?.challengeCreated != null) {
                        tvCreated.setText(body!!.challengeData!!.challengeCreated.toString())
                    }

                    if (body?.challengeData?.accepted != null) {
                        tvAccepted.setText(body!!.challengeData!!.accepted.toString())
                    }


                }
            }

        })
    }

}
