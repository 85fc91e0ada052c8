/*
 * Rebuilds the course spinner each time the courses reply arrives: it refills the activity's two
 * parallel lists, sets a fresh adapter over the names and installs a listener that copies the
 * chosen course's id into the activity's course field.
 */
package com.talnenia.connect.admin.views.enquiry.activity

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import kotlinx.android.synthetic.main.activity_enquiry_add.*

/**
 * Puts the institute's courses into the add screen's course spinner; the course picked there is
 * the one the enquiry is about (its id goes into EnquiryAddActivity.course).
 */
class FetchOrgCoursesObserver(private val activity: EnquiryAddActivity) : Observer<RespFetchOrgCourses> {
    override fun onChanged(response: RespFetchOrgCourses?) {
        activity.courseList.clear()
        activity.courseNameList.clear()
        // Null courses are dropped before either list is filled, so index i in courseNameList and
        // courseList is always the same course; a null reply leaves both lists empty.
        response?.courseOffered?.filterNotNull()?.forEach {
            activity.courseList.add(it)
            activity.courseNameList.add(it.name ?: "")
        }
        activity.courseAdapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, activity.courseNameList)
        activity.courseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        activity.spCourse.adapter = activity.courseAdapter
        activity.spCourse.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes courseList because the spinner shows courseNameList, which has
                // the same order and length; a course with no id sets course to an empty string.
                activity.course = activity.courseList[position].get_id() ?: ""
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
