/*
 * Shows the sections of one video class as folder rows, using the same layout and book icon as the
 * class list. The class id comes in through the constructor and is shared by every row. Tapping a
 * row opens VideoLectureListActivity with the class id, the section id and the section name.
 * Tapping the options icon passes the section to the listener kept on VideoSectionListActivity.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity
import com.talnenia.connect.model.liveclasses.RespVideoDetails

class VideoContentSectionAdapter(
    private val sectionsList: List<RespVideoDetails>,
    private val classID: String,
    private val context: Context
) : RecyclerView.Adapter<VideoContentSectionAdapter.SectionVH>() {

    inner class SectionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(section: RespVideoDetails) {
            itemView.findViewById<ImageView>(R.id.imgContentLib)
                .setImageDrawable(itemView.resources.getDrawable(R.drawable.ic_book))
            itemView.findViewById<TextView>(R.id.tvContentName)
                .text = section.name

            itemView.setOnClickListener {
                val home = Intent(itemView.context, VideoLectureListActivity::class.java)
                // Both ids are sent: classID is the same for every row, and section._id names the
                // tapped section within that class.
                home.putExtra("class_id", classID)
                home.putExtra("section_id", section._id)
                home.putExtra("section_name", section.name)
                itemView.context.startActivity(home)
            }
            itemView.findViewById<ImageView>(R.id.ivOptions)
                .setOnClickListener {
                    // Only the section is passed to the options callback; classID does not go with
                    // it.
                    VideoSectionListActivity.videoSectionInterface.onOption(section)
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionVH {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.content_folder_adapter, parent, false)
        return SectionVH(itemView)
    }

    override fun onBindViewHolder(holder: SectionVH, position: Int) {
        holder.bindData(sectionsList[position])
    }

    override fun getItemCount(): Int {
        return sectionsList.size
    }
}
