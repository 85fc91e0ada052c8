/*
 * Shows the people of the student's organisation as a list of names, with its own heading and a
 * back button. onCreate sets up the list and calls callPeopleApi, which sends a people search with
 * the saved organisation and token. Only a 200 reply fills the list, through PeopleAdapter, and an
 * empty reply shows the no-people message.
 */
package com.talnenia.connect.views.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.PeopleItem
import com.talnenia.connect.model.follow.ReqFindUsers
import com.talnenia.connect.retrofit.ApiUtils

import kotlinx.android.synthetic.main.activity_chat_people_list.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The people of the student's institute that he can chat with, from the institute's people
 * search with no name given.
 */
class ChatPeopleListActivity : AppCompatActivity() {

    /**
     * Obtained when the activity object is constructed, before onCreate runs.
     */
    val userService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_people_list)
        tvToolbarHeading.text = getString(R.string.home_chat)
        btToolbarBack.setOnClickListener { onBackPressed() }
        rvChatPeople.layoutManager = LinearLayoutManager(this)
        callPeopleApi()
    }

    fun callPeopleApi() {
        val request = ReqFindUsers()
        // The organisation id is the one saved in Prefs under my_organization.
        request.orgId = Prefs.getString("my_organization", "")
        request.name = ""
        // The saved token is sent as a Bearer authorization value.
        val token = "Bearer " + Prefs.getString("token", " ")
        // Retrofit runs the call off the main thread and, on Android, delivers these callbacks on
        // the main thread, so the views can be set directly.
        userService.searchUsers(token, request).enqueue(object : Callback<List<PeopleItem>> {
            override fun onResponse(call: Call<List<PeopleItem>>, response: Response<List<PeopleItem>>) {
                // Any code other than 200 leaves the screen as it was.
                if (response.code() == 200) {
                    // A 200 reply with no body is treated as an empty list and shows the no-people
                    // message.
                    val people = response.body().orEmpty()
                    tvNoChatPeople.visibility = if (people.isEmpty()) View.VISIBLE else View.GONE
                    rvChatPeople.adapter = PeopleAdapter(people)
                }
            }

            // A failed call changes nothing on screen.
            override fun onFailure(call: Call<List<PeopleItem>>, t: Throwable) {
            }
        })
    }

    /**
     * Each row shows only the person's name and has no click action.
     */
    class PeopleAdapter(val people: List<PeopleItem>) : RecyclerView.Adapter<PeopleAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_person, parent, false))

        override fun getItemCount(): Int = people.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvName.text = people[position].name
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tvChatPersonName)
        }
    }
}
