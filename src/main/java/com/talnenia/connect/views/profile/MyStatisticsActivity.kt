/*
 * Shows the signed-in user's statistics on the layout used for other users' profiles. onCreate
 * sets up the toolbar and starts an asynchronous profile fetch through Retrofit. When the answer
 * is a 200 with personal data, the callback hides the batch row and fills the name, follower and
 * following counts and the doubts, practice and challenge counts, each only when its value is
 * non-null. It then loads the avatar with Picasso. Any other status, and any network failure,
 * leaves the layout's default text in place.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyStatisticsActivity : AppCompatActivity() {

    private val weAnalytics: Analytics by inject()
    /**
     * Created directly from ApiUtils when the activity is constructed, while the analytics and
     * utils fields are injected lazily by Koin.
     */
    val userService: UserService = ApiUtils.getUserService()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_users_profile)
        weAnalytics.screenNavigated("My Stats")
        val tvToolbarHeading: TextView = findViewById(R.id.tvToolbarHeading)
        tvToolbarHeading.text = "My Stats"

        val btToolbarBack: LinearLayout = findViewById(R.id.btToolbarBack)

        btToolbarBack.setOnClickListener {

            super.onBackPressed()
        }

        // The call is queued and onCreate returns at once; the views are filled later, when the
        // response callback runs.
        callFetchProfileApi()


    }



    fun callFetchProfileApi()
    {
        // orgId is filled in after construction from the stored organization, so that value is
        // what the request carries.
        val obj = ReqFetchProfile(null,1,null)

        // With a stored token "abc" the header is "Bearer abc"; if no token is stored, the default
        // " " leaves only the prefix followed by spaces.
        val authToken = "Bearer " + Prefs.getString("token", " ")
        // When no organization is stored, this falls back to an empty string.
        obj.orgId=Prefs.getString("my_organization", "")
        userService.fetchProfileDetails(authToken, obj).enqueue(object : Callback<RespFetchprofile> {
            override fun onResponse(call: Call<RespFetchprofile>, response: Response<RespFetchprofile>) {
                // Only status 200 updates the screen; every other code, including other 2xx codes,
                // changes nothing.
                if (response.code() == 200) {
                    // A 200 response with no body throws a NullPointerException here.
                    val fetchProfileObj = response.body()!!
                    // Every view update is inside this check, so a response without personalData
                    // also leaves the doubts, practice, challenge and avatar views unchanged.
                    if (fetchProfileObj.personalData != null) {

                        // This is the only place the batch row is hidden, so it stays visible
                        // until a successful response arrives.
                        val llBatch: LinearLayout = findViewById(R.id.llBatch)
                        llBatch.visibility=View.GONE

                            if (fetchProfileObj.personalData!!.name != null)
                            {

                                val tvUserName: TextView = findViewById(R.id.tvUserName)

                                tvUserName.text = fetchProfileObj.personalData!!.name

                            }

                            if (fetchProfileObj.personalData!!.follow != null)
                            {

                                val tvFollowersCnt: TextView = findViewById(R.id.tvFollowersCnt)

                                // The count is shown as its string form; for example, 12 followers
                                // displays "12".
                                tvFollowersCnt.text = fetchProfileObj.personalData!!.follow.toString()

                            }

                            if (fetchProfileObj.personalData!!.following != null)
                            {

                                val tvFollowingCnt: TextView = findViewById(R.id.tvFollowingCnt)

                                tvFollowingCnt.text = fetchProfileObj.personalData!!.following.toString()

                            }


                            // A null doubts is skipped here.
                            if (fetchProfileObj.doubts?.asked != null)
                            {

                                val tvAsked: TextView = findViewById(R.id.tvAsked)

                                tvAsked.text = fetchProfileObj.doubts?.asked.toString()

                            }


                            // Fields from here on are written only when their section (doubts,
                            // practice or challengeData) is present; a null section keeps the
                            // layout's default text.
                            if (fetchProfileObj.doubts?.answered != null)
                            {

                                val tvAnswered: TextView = findViewById(R.id.tvAnswered)

                                tvAnswered.text = fetchProfileObj.doubts!!.answered.toString()

                            }




                            if (fetchProfileObj.practice?.practiceAttempted != null)
                            {

                                val tvAttempts: TextView = findViewById(R.id.tvAttempts)

                                tvAttempts.text = fetchProfileObj.practice!!.practiceAttempted.toString()

                            }


                            if (fetchProfileObj.practice?.noOfquestions != null)
                            {

                                val tvQuestion: TextView = findViewById(R.id.tvQuestion)

                                tvQuestion.text = fetchProfileObj.practice!!.noOfquestions.toString()

                            }

                            if (fetchProfileObj.challengeData?.challengeCreated != null)
                            {

                                val tvCreated: TextView = findViewById(R.id.tvCreated)

                                tvCreated.text = fetchProfileObj.challengeData!!.challengeCreated.toString()


                            }

                            if (fetchProfileObj.challengeData?.accepted != null)
                            {

                                val tvAccepted: TextView = findViewById(R.id.tvAccepted)

                                tvAccepted.text = fetchProfileObj.challengeData!!.accepted.toString()

                            }

                            // Fall back to the default avatar when no user image is stored
                            var userImage = Prefs.getString("userImage", "https://files.example/1553536502721.png")

                            // Because of the default URL, this branch runs only when a stored
                            // value exists but is empty or blank; for example, a stored "" loads
                            // the default avatar.
                            if (userImage.isNullOrBlank()) {
                                val profileDp: CircleImageView = findViewById(R.id.profileDp)
                                Picasso.get()
                                        .load("https://files.example/1553536502721.png")
                                        .into(profileDp)
                            }




                            else
                            {



                                val profileDp: CircleImageView = findViewById(R.id.profileDp)

                                // Reads the preference again rather than reusing userImage; both
                                // give the same URL unless the preference changes in between.
                                Picasso.get()
                                        .load(Prefs.getString("userImage", "https://files.example/1553536502721.png"))
                                        .into(profileDp)
                            }


                    }

                }
            }

            // Network and conversion errors are ignored, and the screen keeps the layout's default
            // values.
            override fun onFailure(call: Call<RespFetchprofile>, t: Throwable) {
            }
        })
    }


}
