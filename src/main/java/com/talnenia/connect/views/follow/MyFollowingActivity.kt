/*
 * Loads the following list for the organization id stored in preferences and shows it in a
 * vertical list. onCreate shows the progress bar, sets the toolbar and calls callMyFollowingApi,
 * which sends the bearer token and organization id through the user service and handles the reply
 * asynchronously. A 200 reply either fills a MyFollowingAdapter or shows the empty-state layout
 * when nothing came back. A failed call or any other status only hides the progress bar and shows
 * a short toast.
 */
package com.talnenia.connect.views.follow

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqMyFollowing
import com.talnenia.connect.model.follow.RespMyFollowing
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_my_following.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFollowingActivity : AppCompatActivity() {

    private val utils: Utils by inject()
    val userService = ApiUtils.getUserService()
    private val toolbarHelper: ToolbarHelper by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_following)
        pbFollowing.visibility = View.VISIBLE
        tvToolbarHeading.text = "Following"
        // Here super is the activity's superclass, so the toolbar button closes the screen the
        // same way the system back key does.
        btToolbarBack.setOnClickListener{
            super.onBackPressed()
        }
        callMyFollowingApi()
    }

    fun callMyFollowingApi() {
        val reqMyFollower = ReqMyFollowing()
        // The header has the same format as on the followers screen: token "abc" becomes "Bearer
        // abc", and a missing token leaves "Bearer " with one trailing space.
        val token = "Bearer " + Prefs.getString("token", " ")
        reqMyFollower.orgId = Prefs.getString("my_organization", "")
        userService.getFollowingUsers(token, reqMyFollower)
            .enqueue(object : Callback<RespMyFollowing> {
                // A failed call is logged, hides the progress bar and tells the user.
                override fun onFailure(call: Call<RespMyFollowing>, t: Throwable) {
                    Log.i("failed","failed")
                    // Unlike the followers screen, this path changes neither the list nor the
                    // empty-state view, so both keep the visibility the layout gave them.
                    pbFollowing.visibility = View.GONE
                    Toast.makeText(this@MyFollowingActivity, "Could not load following list", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<RespMyFollowing>,
                    response: Response<RespMyFollowing>
                ) {
                    // Runs on the main thread. Any other code hides the progress bar with a message,
                    // and a null body throws on the next line.
                    if (response.code() == 200) {
                        pbFollowing.visibility = View.GONE
                        if (response.body()!!.following.isNullOrEmpty()) {
                            rvMyFollowing.visibility = View.GONE
                            ll_noFollowing.visibility = View.VISIBLE
                        } else {
                            rvMyFollowing.visibility = View.VISIBLE
                            ll_noFollowing.visibility = View.GONE
                        }
                        // This runs on every 200 reply, including an empty one. In that case
                        // orEmpty gives the adapter zero rows.
                        rvMyFollowing.layoutManager = LinearLayoutManager(this@MyFollowingActivity, LinearLayoutManager.VERTICAL, false)
                        rvMyFollowing.adapter =
                            MyFollowingAdapter(this@MyFollowingActivity, response.body()!!.following.orEmpty())

                    } else {
                        pbFollowing.visibility = View.GONE
                        Toast.makeText(this@MyFollowingActivity, "Could not load following list", Toast.LENGTH_SHORT).show()
                    }

                }

            })




    }
}
