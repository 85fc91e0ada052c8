/*
 * Shows only the web entries from a list of live student records. onViewCreated passes the
 * constructor's list to setRv. setRv copies the name, finished and type of each entry whose type
 * is "web" into a new StudentLive. It then shows either the empty-state layout or a list of those
 * copies. The no-argument constructor supplies an empty list, so that fragment always shows the
 * empty state.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.admin.views.quiz.adapter.AdminLiveTrackAdapter

class WebLiveTrackFragment(val list: List<StudentLive>) : Fragment() {
    constructor() : this(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web_live_track, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRv(list)
    }

    fun setRv(list: List<StudentLive>) {
        // Only name, finished and type are copied; any other field of StudentLive keeps its
        // default value in the copy. For example, an input of two "web" entries and one other
        // entry gives a list of two.
        val webList: ArrayList<StudentLive> = ArrayList()
        for (i in 0 until list.size)
            // The match is exact and case-sensitive, so "Web" or "web " is left out.
            if (list[i].type == "web") {
                val studentLive = StudentLive()
                studentLive.name = list[i].name
                studentLive.finished = list[i].finished
                studentLive.type = list[i].type
                webList.add(studentLive)
            }
        // The empty state depends on the filtered list, not the input. A non-empty list with no
        // web entries still shows it.
        if(webList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llnoWebLiveTrack).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llnoWebLiveTrack).visibility = View.GONE

        }

        requireView().findViewById<RecyclerView>(R.id.rvWebList).layoutManager =
            LinearLayoutManager(context)
        // If the fragment has no context, the adapter is set to null and no rows appear.
        requireView().findViewById<RecyclerView>(R.id.rvWebList).adapter =
            context?.let { AdminLiveTrackAdapter(it, webList) }
    }
}
