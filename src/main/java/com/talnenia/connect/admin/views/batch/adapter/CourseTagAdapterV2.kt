/*
 * Shows each offered course as a removable tag. Binding puts the course name on the row. Tapping
 * the delete icon removes that course from the list passed in and redraws the whole list. It then
 * reports the removed course to a static callback on BatchCreateActivity or LeadUpdateActivity.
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
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity
import com.talnenia.connect.admin.views.leads.activity.LeadUpdateActivity

/**
 * courses is held by reference, so a removal here also changes the caller's list. A flag other
 * than 1 or 2 still removes the tag but notifies neither screen.
 */
class CourseTagAdapterV2(
    private val courses: ArrayList<RespBatchesInOrganisationV2.Batche.CourseOfferedV2>,
    private val context: Context,
    private val flag: Int
) : RecyclerView.Adapter<CourseTagAdapterV2.TagViewHolder>() {

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(course: RespBatchesInOrganisationV2.Batche.CourseOfferedV2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_course_title)
            tvTitle.text =course.name
            val deleteIcon = itemView.findViewById<ImageView>(R.id.iv_delete)
           deleteIcon.setOnClickListener {
                // remove drops the first element equal to course, not by this row's position, so
                // with duplicate entries a different equal one may go.
                courses.remove(course)
                // Refreshes everything so positions and the item count match the shortened list
                // before the host screen is told.
                notifyDataSetChanged()
                // flag tells which screen hosts the list and gets the removal callback
                if (flag ==1){
                    BatchCreateActivity.removeCourseInterface.onRemoveV2(course)
                }else if (flag ==2){
                    LeadUpdateActivity.removeCourseInterface.onRemoveV2(course)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_course_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val course = courses[position]
        holder.bindData(course)
    }

    override fun getItemCount(): Int = courses.size

}
