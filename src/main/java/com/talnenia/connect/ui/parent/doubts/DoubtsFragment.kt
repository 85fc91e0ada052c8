/*
 * Drives the student's doubts screen in a chain. It fetches the user's courses, shows the chosen
 * one and fetches that course's subjects. It then builds a tab pager with an "All" page followed
 * by one page per subject. A preference listener, registered in onViewCreated and removed in
 * onDestroyView, calls showCourse again when a new course name is saved; this triggers a new
 * subject fetch and so a rebuilt pager. The cached courses and subjects gate the course dialog and
 * the ask button.
 */
package com.talnenia.connect.ui.parent.doubts

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.BrowseDoubtCourseDialog
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtActivity
import com.talnenia.connect.ui.parent.doubts.subjectdoubt.SubjectDoubtFragment
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_doubts.view.*
import org.koin.android.ext.android.inject

/**
 * The student's doubts tab: the doubts of one of his courses, all of them and by subject, and the
 * way to ask one. The course is chosen in BrowseDoubtCourseDialog, which keeps its name under
 * "doubt_course_name"; the course's subjects are kept under "subject_list" for the ask screen.
 */
class DoubtsFragment : Fragment() {
    private val doubtsViewModel: DoubtsViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Courses recast as Batche id and name pairs so the course dialog can take them. A null id or
     * name becomes an empty string. The list stays empty until the first delivery.
     */
    private var courses: List<Batche> = ArrayList()
    /**
     * Subjects of the shown course; while empty, asking a doubt is refused and onResume skips its
     * rebuild.
     */
    private var subjects: List<Subjects> = ArrayList()
    // Held here because the preferences keep their listeners only weakly.
    private val courseChoiceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == Constants.DOUBT_COURSE_NAME && view != null) showCourse()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_doubts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.tvDoubtCourse.setOnClickListener {
            if (courses.isNotEmpty()) BrowseDoubtCourseDialog().showDialog(requireContext(), courses)
            else utils.showError("No courses found")
        }
        view.btAskDoubt.setOnClickListener {
            if (subjects.isNotEmpty()) utils.startNewActivity(requireContext(), null, AskDoubtActivity::class.java)
            else utils.showError("No subjects found")
        }
        doubtsViewModel.userCourses().observe(viewLifecycleOwner, Observer { userCourses ->
            courses = userCourses.courses.map { Batche(it.id ?: "", it.name ?: "") }
            // With no courses, the empty-state panel shows and no subject fetch starts. Otherwise
            // the panel is hidden and the chosen or first course is shown.
            if (courses.isEmpty()) {
                view.ll_noDoubtCourse.visibility = View.VISIBLE
            } else {
                view.ll_noDoubtCourse.visibility = View.GONE
                showCourse()
            }
        })
        doubtsViewModel.courseSubjects().observe(viewLifecycleOwner, Observer { course ->
            subjects = course.subjects
            // Stored before the pager is built, so the saved list always matches the tabs on
            // screen.
            Hawk.put(Constants.SUBJECT_LIST, subjects)
            setUpPager()
        })
        doubtsViewModel.subjectError().observe(viewLifecycleOwner, Observer { error ->
            error?.let { utils.showError(it) }
        })
        // Registered after the observers and kept until onDestroyView. The view check inside the
        // listener ignores changes that arrive while no view exists.
        Prefs.getPreferences().registerOnSharedPreferenceChangeListener(courseChoiceListener)
        doubtsViewModel.getUserCourses()
    }

    /**
     * Shows the chosen course, the first one while none is chosen, and fetches its subjects.
     */
    private fun showCourse() {
        // Defaults to the first course's name when no choice is saved.
        val name = Prefs.getString(Constants.DOUBT_COURSE_NAME, courses[0].name)
        // A saved name that matches none of the current courses also falls back to the first
        // course.
        val course = courses.firstOrNull { it.name == name } ?: courses[0]
        requireView().tvDoubtCourse.text = course.name
        // The reply lands in courseSubjects, whose observer stores the subjects and rebuilds the
        // pager.
        doubtsViewModel.getCourseSubjects(course.id)
    }

    private fun setUpPager() {
        // Page 0 is always "All" with the id "all_doubts", which getAllDoubtsBySubject treats as
        // no subject filter. Then comes one page per subject in list order, so two subjects give
        // three tabs.
        val pages = ArrayList<Pair<String, String>>()
        pages.add("all_doubts" to "All")
        subjects.forEach { pages.add(it.id to (it.name ?: "")) }
        // A new adapter replaces every page, so each SubjectDoubtFragment is created again with
        // its subjectId.
        requireView().doubtsViewPager.adapter = DoubtPagesAdapter(childFragmentManager, pages)
        requireView().doubtsTabs.setupWithViewPager(requireView().doubtsViewPager)
    }

    override fun onResume() {
        super.onResume()
        // A doubt asked meanwhile shows once the pages are built again.
        if (Constants.RELOAD_DOUBTS && subjects.isNotEmpty()) {
            // Cleared before the rebuild, so one raised flag causes one rebuild.
            Constants.RELOAD_DOUBTS = false
            setUpPager()
        }
    }

    override fun onDestroyView() {
        Prefs.getPreferences().unregisterOnSharedPreferenceChangeListener(courseChoiceListener)
        super.onDestroyView()
    }

    /**
     * One SubjectDoubtFragment a page, by subject id and title.
     */
    private class DoubtPagesAdapter(fm: FragmentManager, private val pages: List<Pair<String, String>>) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = pages.size

        /**
         * Each page gets only its id under "subjectId"; the title is used for the tab alone.
         */
        override fun getItem(position: Int): Fragment = SubjectDoubtFragment().apply {
            arguments = Bundle().apply { putString("subjectId", pages[position].first) }
        }

        override fun getPageTitle(position: Int): CharSequence = pages[position].second
    }
}
