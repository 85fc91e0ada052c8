/*
 * onCreate wires up the toolbar and the search button, then runs one search at once. A search
 * sends the org id and the trimmed name. A 200 reply rebuilds the list with a new adapter whose
 * follow taps call callFollowRequestApi. A 200 reply to a follow request shows a snackbar and
 * searches again, so the rows pick up their new status.
 */
package com.talnenia.connect.views.follow

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.PeopleItem
import com.talnenia.connect.model.follow.ReqFindUsers
import com.talnenia.connect.model.follow.RespAccept
import com.talnenia.connect.model.otheruser.ReqOtherUser
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_find_followers.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Finds people of the stored organization by name and sends them follow requests; a row opens
 * that person's profile.
 */
class FindFollowers : AppCompatActivity() {

    /**
     * Built when the activity is constructed and shared by both calls.
     */
    val userService = ApiUtils.getUserService()
    /**
     * Injected by Koin on first use.
     */
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_followers)
        tvToolbarHeading.text = "Find People"
        btToolbarBack.setOnClickListener {
            onBackPressed()
        }
        btSearchUsers.setOnClickListener {
            callSearchUsersApi()
        }
        // This first search runs while the field is still empty, so the name is sent as an empty
        // string.
        callSearchUsersApi()
    }

    fun callSearchUsersApi() {
        val reqFindUsers = ReqFindUsers()
        // Both requests take the org id stored under my_organization; if none is stored, an empty
        // string is sent.
        reqFindUsers.orgId = Prefs.getString("my_organization", "")
        reqFindUsers.name = etSearchUser.text.toString().trim()
        // Each call is given the stored token after the prefix "Bearer ".
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.searchUsers(token, reqFindUsers).enqueue(object : Callback<List<PeopleItem>> {
            override fun onFailure(call: Call<List<PeopleItem>>, t: Throwable) {
            }

            override fun onResponse(call: Call<List<PeopleItem>>, response: Response<List<PeopleItem>>) {
                // Only a 200 reply changes the screen; other codes leave the previous list in
                // place.
                if (response.code() == 200) {
                    // A null body counts as empty: the list is hidden and ll_noUsers is shown.
                    val people = response.body().orEmpty()
                    rvFindFollowers.visibility = if (people.isEmpty()) View.GONE else View.VISIBLE
                    ll_noUsers.visibility = if (people.isEmpty()) View.VISIBLE else View.GONE
                    rvFindFollowers.layoutManager = LinearLayoutManager(this@FindFollowers, LinearLayoutManager.VERTICAL, false)
                    rvFindFollowers.adapter = FindFollowersAdapter(this@FindFollowers, people, object : ChapterSelectListner {
                        override fun click(pos: Int) {
                            // pos indexes the same people list given to the adapter; a person with
                            // no id sends nothing.
                            people[pos].id?.let { callFollowRequestApi(it) }
                        }
                    })
                }
            }
        })
    }

    fun callFollowRequestApi(userId: String) {
        val reqOtherUser = ReqOtherUser()
        reqOtherUser.orgId = Prefs.getString("my_organization", "")
        reqOtherUser.userId = userId
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.sendFollowRequest(token, reqOtherUser).enqueue(object : Callback<RespAccept> {
            override fun onFailure(call: Call<RespAccept>, t: Throwable) {
            }

            override fun onResponse(call: Call<RespAccept>, response: Response<RespAccept>) {
                if (response.code() == 200) {
                    utils.showSnack("Follow request sent", llFindFollowers)
                    // Searching again with the current text reloads the list, so each row shows
                    // the status the server now reports.
                    callSearchUsersApi()
                }
            }
        })
    }
}
