/*
 * Loads the followers for the organization id stored in preferences and shows them in a vertical
 * list. onCreate shows the progress bar, sets the toolbar and starts callMyFollowersApi, which
 * builds the request from the stored token and organization id and enqueues it on the user
 * service. The callback hides the progress bar and shows either the list, backed by a
 * MyFollowersAdapter, or the empty-state layout when the call fails, the status is not 200 or no
 * followers come back.
 */
package com.talnenia.connect.views.follow

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqMyFollower
import com.talnenia.connect.model.follow.RespMyFollower
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ToolbarHelper
import kotlinx.android.synthetic.main.activity_my_followers.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFollowersActivity : AppCompatActivity() {

    val userService = ApiUtils.getUserService()
    private val toolbarHelper: ToolbarHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_followers)
        // The progress bar stays visible until the request completes.
        pbFollowers.visibility = View.VISIBLE
        tvToolbarHeading.text = "Followers"
        // Inside the lambda, super refers to the activity's superclass, so the toolbar button
        // closes the screen the same way the system back key does.
        btToolbarBack.setOnClickListener{
            super.onBackPressed()
        }
        callMyFollowersApi()
    }

    fun callMyFollowersApi() {
        val reqMyFollower = ReqMyFollower()
        // A stored token "abc" gives "Bearer abc"; with no token saved the header becomes "Bearer
        // " followed by a single space.
        val token = "Bearer " + Prefs.getString("token", " ")
        reqMyFollower.orgId = Prefs.getString("my_organization", "")

        userService.getFollowUsers(token, reqMyFollower)
            .enqueue(object : Callback<RespMyFollower> {
                // Retrofit calls this for network errors or a reply it cannot process, and the
                // screen then shows the empty state instead of the list.
                override fun onFailure(call: Call<RespMyFollower>, t: Throwable) {
                    pbFollowers.visibility = View.GONE
                    rvMyFollowers.visibility = View.GONE
                    ll_noFollowers.visibility = View.VISIBLE
                }

                override fun onResponse(
                    call: Call<RespMyFollower>,
                    response: Response<RespMyFollower>
                ) {
                    // Retrofit delivers this on the main thread, so views can be updated directly.
                    // Any other code shows the empty state, and a null body throws on the next line.
                    if (response.code() == 200) {
                        pbFollowers.visibility = View.GONE
                        if (response.body()!!.followers.isNullOrEmpty()) {
                            rvMyFollowers.visibility = View.GONE
                            ll_noFollowers.visibility = View.VISIBLE
                        } else {
                            rvMyFollowers.visibility = View.VISIBLE
                            ll_noFollowers.visibility = View.GONE
                        }
                        // The layout manager and adapter are set even for an empty reply; orEmpty
                        // turns a null followers list into an empty one, so the adapter then
                        // reports zero rows.
                        rvMyFollowers.layoutManager = LinearLayoutManager(this@MyFollowersActivity, LinearLayoutManager.VERTICAL, false)
                        rvMyFollowers.adapter =
                            MyFollowersAdapter(this@MyFollowersActivity, response.body()!!.followers.orEmpty())

                    } else {
                        pbFollowers.visibility = View.GONE
                        rvMyFollowers.visibility = View.GONE
                        ll_noFollowers.visibility = View.VISIBLE
                    }

                }

            })
    }
}
