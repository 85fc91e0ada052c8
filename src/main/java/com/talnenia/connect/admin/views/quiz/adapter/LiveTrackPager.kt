package com.talnenia.connect.admin.views.quiz.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.admin.views.quiz.fragment.MobileLiveTrackFragment
import com.talnenia.connect.admin.views.quiz.fragment.WebLiveTrackFragment

/**
 * The two live-track tabs over one list of students: 0 those on the web, 1 those on mobile.
 */
class LiveTrackPager(
    fragmentActivity: FragmentActivity,
    val list: List<StudentLive>
) : FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) WebLiveTrackFragment(list) else MobileLiveTrackFragment(list)
    }

    override fun getItemCount(): Int = 2
}
