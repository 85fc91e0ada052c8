/*
 * MyPendingRequestActivity uses this as its Retrofit callback. On a 200 reply it finds the
 * activity's views, switches between the list and ll_noRequest by whether the list is empty, and
 * installs a new MyPendingRequestAdapter each time.
 */
package com.talnenia.connect.views.follow

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.model.follow.ItemFollowing
import com.talnenia.connect.utils.ChapterSelectListner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the follow requests the server answers on the pending request screen, or its empty view
 * when there are none. Accepting a row sends that request's id.
 */
class PendingRequestCallback(private val activity: MyPendingRequestActivity) : Callback<List<ItemFollowing>> {

    override fun onResponse(call: Call<List<ItemFollowing>>, response: Response<List<ItemFollowing>>) {
        if (response.code() == 200) {
            // A null body is treated as no requests.
            val requests = response.body().orEmpty()
            val rvPendingRequest = activity.findViewById<RecyclerView>(R.id.rvPendingRequest)
            rvPendingRequest.visibility = if (requests.isEmpty()) View.GONE else View.VISIBLE
            activity.findViewById<View>(R.id.ll_noRequest).visibility = if (requests.isEmpty()) View.VISIBLE else View.GONE
            rvPendingRequest.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            rvPendingRequest.adapter = MyPendingRequestAdapter(activity, requests, object : ChapterSelectListner {
                override fun click(pos: Int) {
                    // pos indexes the same list given to the adapter. A request with no id is
                    // skipped; otherwise the activity's callAcceptRequestApi gets that id.
                    requests[pos].id?.let { activity.callAcceptRequestApi(it) }
                }
            })
        }
    }

    override fun onFailure(call: Call<List<ItemFollowing>>, t: Throwable) {
    }
}
