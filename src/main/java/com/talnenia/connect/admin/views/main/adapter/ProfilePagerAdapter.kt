/*
 * Backs a two-page profile pager: page 0 shows coaching info and page 1 shows personal info.
 */
package com.talnenia.connect.admin.views.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.views.main.fragment.CoachingInfoFragment
import com.talnenia.connect.admin.views.main.fragment.PersonalInfoFragment

class ProfilePagerAdapter(fragmentActivity: FragmentActivity?) : FragmentStateAdapter(fragmentActivity!!) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        // Positions other than 0 and 1 reach null and throw through the force-unwrap. getItemCount
        // keeps the pager within those two pages.
        return when (position) {
            0 -> CoachingInfoFragment()
            1 -> PersonalInfoFragment()
            else -> null
        }!!
    }
}
