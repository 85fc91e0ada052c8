/*
 * Shows a read-only list of offered courses, one row per course, with its name and a logo that
 * Glide loads into the row's image view.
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
import com.bumptech.glide.Glide
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem

import java.util.ArrayList

/**
 * courseList is only read by index; the adapter never changes it.
 */
class CourseAdapter(private val courseList:ArrayList<CourseOfferedItem> , private val context: Context) :
    RecyclerView.Adapter<CourseAdapter.CourseVH>() {
    inner  class CourseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(course: CourseOfferedItem) {
            itemView.findViewById<TextView>(R.id.tvCourseTitle).text = course.name
            // A new Glide load into the same ImageView replaces any request still pending from
            // this recycled holder's earlier bind.
            Glide.with(itemView.context)
                .load(course.logo)
                .into(itemView.findViewById<ImageView>(R.id.ivCourseLogo))
        }
    }

    /**
     * Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
     * params without attaching it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseVH {
        return CourseVH(
            LayoutInflater.from(context)
                .inflate(R.layout.item_batch_course,parent,false))
    }

    override fun onBindViewHolder(holder: CourseVH, position: Int) {
        holder.bindData(courseList[position])
    }

    override fun getItemCount(): Int {
        return courseList.size
    }

}
