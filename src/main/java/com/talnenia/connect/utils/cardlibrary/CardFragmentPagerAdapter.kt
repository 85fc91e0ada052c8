/*
 * The pager calls getItem only when a page must be built. As a state adapter it may drop far pages
 * and keep only their saved state, and BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page
 * in view.
 */
package com.talnenia.connect.utils.cardlibrary

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.ui.parent.practice.CoursesFragment

/**
 * Pages of course cards: one CoursesFragment a course.
 */
class CardFragmentPagerAdapter(fm: FragmentManager, private val courses: List<Courses>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = courses.size

    override fun getItem(position: Int): Fragment = CoursesFragment.newInstance(courses[position])
}
