/*
 * Lists the sections of a video class. Each row shows the section name with one inflated text row
 * per lecture beneath it. Tapping a lecture passes its section and lecture positions to mListener,
 * which decides what to play.
 */
package com.talnenia.connect.views.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.model.liveclasses.RespVideoDetails

/**
 * One row per section of a video class, with its lectures under the title; tapping a lecture
 * reports the section and lecture positions.
 */
class VideoTitleAdapter(
    val context: Context,
    val list: List<RespVideoDetails>,
    private val mListener: VideoListClickListener
) : RecyclerView.Adapter<VideoTitleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_title_adapter, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvVideoTitle.text = list[position].name
        // Rows are recycled, so the lecture rows of the section shown here before are removed
        // before the new ones are added.
        holder.llLectures.removeAllViews()
        // A null lecture list leaves only the section title. A null lecture still gets a row, with
        // no text.
        list[position].lectures?.forEachIndexed { index, lecture ->
            val row = LayoutInflater.from(context).inflate(R.layout.video_lecture_row, holder.llLectures, false) as TextView
            row.text = lecture?.name
            // Both positions are captured at bind. For example, the third lecture of the second
            // section reports (1, 2).
            row.setOnClickListener { mListener.click(position, index) }
            holder.llLectures.addView(row)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvVideoTitle: TextView = itemView.findViewById(R.id.tvVideoTitle)
        val llLectures: LinearLayout = itemView.findViewById(R.id.llLectures)
    }
}
