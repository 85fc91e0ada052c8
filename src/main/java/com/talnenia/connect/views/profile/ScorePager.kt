package com.talnenia.connect.views.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pages of My Score: the quizzes, each opening its scores.
 */
class ScorePager(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 1

    override fun getItem(position: Int): Fragment = QuizListFragment()

    override fun getPageTitle(position: Int): CharSequence = "Quiz"
}
