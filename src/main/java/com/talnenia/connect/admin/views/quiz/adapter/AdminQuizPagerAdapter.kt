/*
 * Supplies the five tabs of the quiz screen to a ViewPager2, building each page's fragment from
 * the matching list in the given Quiz. Page order is fixed: 0 ongoing, 1 upcoming, 2 completed, 3
 * deleted, 4 drafts. The activity parameter is nullable but is asserted non-null when passed to
 * FragmentStateAdapter.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.model.quiz.Quiz
import com.talnenia.connect.admin.views.quiz.fragment.QuizCompletedFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizDeletedFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizDraftFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizOngoingFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizUpcomingFragment

class AdminQuizPagerAdapter(
    fragmentActivity: FragmentActivity?,
    val quiz: Quiz
) : FragmentStateAdapter(fragmentActivity!!) {


    override fun createFragment(position: Int): Fragment {
        // A position outside 0 to 4 yields null, and the !! below then throws. An item count of 5
        // keeps ViewPager2 within 0 to 4.
        val fragment: Fragment? = when (position) {
            0 -> {
                QuizOngoingFragment(quiz.ongoing)
            }
            1 -> {
                QuizUpcomingFragment(quiz.upcoming)
            }
            2 -> {
                QuizCompletedFragment(quiz.completed)
            }
            3 -> {
                QuizDeletedFragment(quiz.deleted)

            }
            4 -> {
                QuizDraftFragment(quiz.drafts)
            }
            else -> {
                null
            }
        }
        return fragment!!
    }

    override fun getItemCount(): Int = 5
}
