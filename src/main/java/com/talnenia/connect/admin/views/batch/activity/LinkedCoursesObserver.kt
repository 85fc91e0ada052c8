package com.talnenia.connect.admin.views.batch.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.views.batch.adapter.CourseAdapter

/**
 * Shows the courses of the batch on the manage screen: those of the organisation's linked courses
 * whose ids the batch keeps.
 */
class LinkedCoursesObserver(private val activity: BatchManageActivity) : Observer<RespFetchOrgCourses> {

    override fun onChanged(courses: RespFetchOrgCourses) {
        val batchCourseIds = activity.currentBatch?.courseOffered ?: emptyList()
        activity.courseList.clear()
        courses.courseOffered?.forEach { course ->
            if (course != null && course._id in batchCourseIds) {
                activity.courseList.add(course)
            }
        }
        activity.findViewById<RecyclerView>(R.id.rvBatchCourses).adapter =
            CourseAdapter(activity.courseList, activity)
    }
}
