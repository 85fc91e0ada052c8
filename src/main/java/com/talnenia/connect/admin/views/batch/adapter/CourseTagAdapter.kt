/*
 * Shows the chosen courses as removable tags. Tapping a tag's delete icon removes that course from
 * courses, redraws every row and passes the course to
 * BatchCreateActivity.removeCourseInterface.onRemove.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity

import java.util.ArrayList

/**
 * courses belongs to the caller and is changed in place, so the caller's list shrinks with each
 * removal.
 */
class CourseTagAdapter(val courses:ArrayList<CourseOfferedItem>, private val context: Context) : RecyclerView.Adapter<CourseTagAdapter.TagViewHolder>() {


    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(course: CourseOfferedItem) {
            itemView.findViewById<TextView>(R.id.tv_course_title).text = course.name
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                // remove matches by equals, so the first course equal to this one is removed. This
                // runs before onRemove, so the callback sees a list that no longer holds it.
                courses.remove(course)
                notifyDataSetChanged()
                // The callback is reached through BatchCreateActivity rather than passed to this
                // adapter.
                BatchCreateActivity.removeCourseInterface.onRemove(course)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder =
        TagViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_course_tag,parent,false))

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) =
        holder.bindData(courses[position])

    override fun getItemCount() = courses.size

}
