/*
 * Tells the pager how many questionnaire pages there are and builds a new fragment for a position
 * when the pager asks for one; each page is its own fragment class.
 */
package com.talnenia.connect.admin.views.feedback.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentEight
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentEnd
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentFive
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentFour
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentNine
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentOne
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentSeven
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentSix
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentStart
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentThree
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentTwo

/**
 * The questionnaire's pages in the order AdminFeedbackActivity moves through them: the start page,
 * questions one to nine, then the end page.
 */
class FeedbackViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Eleven: the start page at 0, questions at 1 to 9, and the end page at 10; this count and the
     * branches below must change together.
     */
    override fun getItemCount() = 11

    /**
     * Position 10, and any larger one, falls to else and gets the end page; each call returns a
     * new instance, never a cached one.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> FeedbackFragmentStart()
        1 -> FeedbackFragmentOne()
        2 -> FeedbackFragmentTwo()
        3 -> FeedbackFragmentThree()
        4 -> FeedbackFragmentFour()
        5 -> FeedbackFragmentFive()
        6 -> FeedbackFragmentSix()
        7 -> FeedbackFragmentSeven()
        8 -> FeedbackFragmentEight()
        9 -> FeedbackFragmentNine()
        else -> FeedbackFragmentEnd()
    }
}
