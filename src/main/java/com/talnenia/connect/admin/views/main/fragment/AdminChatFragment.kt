/*
 * Lists the institute's people for chat in the admin home. Once the view exists, it sends a people
 * search with the organisation id from Prefs and an empty name. When the server answers 200, it
 * fills the list with ChatPeopleListActivity's PeopleAdapter. Any other code, or a failed call,
 * leaves the list blank with no message.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.PeopleItem
import com.talnenia.connect.model.follow.ReqFindUsers
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.views.chat.ChatPeopleListActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The admin home's chat tab: the people of the institute the admin can chat with, from the
 * institute's people search with no name given.
 */
class AdminChatFragment : Fragment() {

    val userService = ApiUtils.getUserService()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_admin_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvAdminChatPeople).layoutManager = LinearLayoutManager(requireContext())
        val request = ReqFindUsers()
        // Falls back to an empty id when no organisation is stored.
        request.orgId = Prefs.getString("my_organization", "")
        request.name = ""
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.searchUsers(token, request).enqueue(object : Callback<List<PeopleItem>> {
            override fun onResponse(call: Call<List<PeopleItem>>, response: Response<List<PeopleItem>>) {
                // The reply can arrive after the view is destroyed; getView is then null and the
                // reply is dropped.
                val root = getView() ?: return
                if (response.code() == 200) {
                    // A null body is treated as an empty list.
                    val people = response.body().orEmpty()
                    // With no people, the empty-state text is shown and the list gets an empty
                    // adapter.
                    root.findViewById<TextView>(R.id.tvAdminNoChatPeople).visibility = if (people.isEmpty()) View.VISIBLE else View.GONE
                    root.findViewById<RecyclerView>(R.id.rvAdminChatPeople).adapter = ChatPeopleListActivity.PeopleAdapter(people)
                }
            }

            override fun onFailure(call: Call<List<PeopleItem>>, t: Throwable) {
            }
        })
    }
}
