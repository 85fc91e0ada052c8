/*
 * Shows live-tracking entries for students whose type is anything other than "web", or a
 * placeholder layout when none are left. The list comes in through the constructor, and the
 * no-argument constructor passes an empty list, so a fragment built that way shows only the
 * placeholder. onViewCreated hands the list to setRv only after the layout has been inflated,
 * because setRv finds its views through requireView.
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

class MobileLiveTrackFragment(val list: List<StudentLive>) : Fragment() {
    constructor() : this(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mobile_live_track, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRv(list)
    }

    /**
     * Copies each kept entry into a new StudentLive that carries only name, finished and type, so
     * the adapter never gets the caller's objects. For example, input types ["web", "android",
     * "web"] produce one row.
     */
    fun setRv(list: List<StudentLive>){
        val newList = arrayListOf<StudentLive>()
        // Only non-web (mobile) entries are shown here
        for (i in list.indices){
            if (list[i].type != "web"){
                newList.add(StudentLive().apply {
                    name=list[i].name
                    finished=list[i].finished
                    type=list[i].type
                })
            }
        }
        // The placeholder's visibility follows the filtered list, not the incoming one, so an
        // input made only of web entries still shows the empty state.
        if (newList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llnoMobileLiveTrack).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llnoMobileLiveTrack).visibility=View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.rvMobileList).layoutManager=LinearLayoutManager(context)
        // The adapter is attached only while the fragment has a context; without one the
        // RecyclerView keeps a layout manager but no rows.
        requireView().findViewById<RecyclerView>(R.id.rvMobileList).adapter=context?.let { AdminLiveTrackAdapter(it,newList) }
    }
}
