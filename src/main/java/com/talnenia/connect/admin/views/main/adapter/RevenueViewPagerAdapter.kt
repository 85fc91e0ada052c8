/*
 * Supplies four revenue pages to a ViewPager2, creating a fresh fragment whenever the pager asks
 * for a page.
 */
package com.talnenia.connect.admin.views.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.views.main.fragment.RevenueDayFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueMonthFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueWeekFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueYearFragment

class RevenueViewPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int = 4

    /**
     * Page order is month, week, day, year, and the else branch covers position 3 and any other
     * value.
     */
    override fun createFragment(position: Int): Fragment = when(position){
        0 -> {
            RevenueMonthFragment()
        }
        1 -> {
            RevenueWeekFragment()
        }
        2 -> {
            RevenueDayFragment()
        }
        else -> {
            RevenueYearFragment()
        }
    }

}
