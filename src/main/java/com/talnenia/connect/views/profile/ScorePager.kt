package com.talnenia.connect.views.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pages of My Score: the quizzes, each opening its scores, and the practice scores by chapter.
 */
class ScorePager(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment = if (position == 0) QuizListFragment() else PracticeScoreFragment()

    override fun getPageTitle(position: Int): CharSequence = if (position == 0) "Quiz" else "Practice"
}
