/*
 * Shows a list of video classes as folder rows, each with a fixed book icon and the class name.
 * onCreateViewHolder inflates the shared content_folder_adapter row, and onBindViewHolder hands
 * the item at that position to VideoVH.bindData, which fills the row and wires two listeners.
 * Tapping the row opens VideoSectionListActivity with the class id and name as extras. Tapping the
 * options icon passes the class to the listener kept on AdminVideoContentActivity.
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
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity

/**
 * getItemCount and onBindViewHolder both read this list by index, so its size must not change
 * without notifying the adapter.
 */
class VideoContentFolderAdapter(
    private val classList: List<RespFetchVideoBatch>,
    private val context: Context
) : RecyclerView.Adapter<VideoContentFolderAdapter.VideoVH>() {

    inner class VideoVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(videoClass: RespFetchVideoBatch) {
            itemView.findViewById<ImageView>(R.id.imgContentLib)
                .setImageDrawable(itemView.resources.getDrawable(R.drawable.ic_book))
            itemView.findViewById<TextView>(R.id.tvContentName)
                .text = videoClass.name

            itemView.setOnClickListener {
                val home = Intent(
                    itemView.context,
                    VideoSectionListActivity::class.java
                )
                // The keys class_id and class_name are plain strings, so the receiving screen must
                // look them up under exactly this spelling.
                home.putExtra(
                    "class_id", videoClass._id
                )
                home.putExtra(
                    "class_name", videoClass.name
                )
                itemView.context.startActivity(home)
            }
            // The options icon has its own listener, so a tap on it reaches the options callback
            // and does not open the section list.
            itemView.findViewById<ImageView>(R.id.ivOptions)
                .setOnClickListener {
                    AdminVideoContentActivity.adminVideoContentInterface.onOption(videoClass)
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoVH {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.content_folder_adapter, parent, false)
        return VideoVH(itemView)
    }

    override fun onBindViewHolder(holder: VideoVH, position: Int) {
        holder.bindData(classList[position])
    }

    override fun getItemCount(): Int {
        return classList.size
    }
}
