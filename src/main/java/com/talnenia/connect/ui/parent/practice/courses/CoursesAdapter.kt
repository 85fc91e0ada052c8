/*
 * Shows each offered course as a row with its name and image, and marks only the course whose id
 * equals courseId. While binding, it records each row's mark view in list, so other code can reach
 * the marks of rows already bound. A tap passes the course and the position it was bound at to
 * onClick.
 */
package com.talnenia.connect.ui.parent.practice.courses

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.model.course.CourseOfferedItem
import com.talnenia.connect.utils.ImageHelper

/**
 * The courses offered to a batch, the current course (courseId) marked. A tap hands the course and
 * its position to onClick. list holds the mark view of each row bound, by position.
 */
class CoursesAdapter(
    private val courses: MutableList<CourseOfferedItem>,
    private val activity: Activity,
    private val imageHelper: ImageHelper,
    private val courseId: String,
    private val onClick: (CourseOfferedItem, Int) -> Unit
) : RecyclerView.Adapter<CoursesAdapter.ViewHolder>() {

    val list: MutableList<View> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_practice_course, parent, false))
    }

    override fun getItemCount(): Int = courses.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = courses[position]
        holder.tvCourseName.text = course.name
        imageHelper.loadImage(holder.imgCourse, course.image)
        // Only an exact id match shows the mark. GONE also clears a mark that a recycled row
        // showed before.
        holder.imgCourseSelected.visibility = if (course.id == courseId) View.VISIBLE else View.GONE
        // A filled slot is overwritten with the holder bound now, since a recycled holder moves
        // between positions; otherwise the view is appended. With 3 entries, binding position 1
        // replaces entry 1, and binding position 3 appends entry 3.
        if (position < list.size) list[position] = holder.imgCourseSelected else list.add(holder.imgCourseSelected)
        // The position captured here is the one at bind time.
        holder.itemView.setOnClickListener { onClick(course, position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCourseName: TextView = itemView.findViewById(R.id.tvCourseName)
        val imgCourse: ImageView = itemView.findViewById(R.id.imgCourse)
        val imgCourseSelected: ImageView = itemView.findViewById(R.id.imgCourseSelected)
    }
}
