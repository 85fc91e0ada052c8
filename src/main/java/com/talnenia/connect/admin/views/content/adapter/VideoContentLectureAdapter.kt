/*
 * Lists lectures as rows showing the title, the duration in minutes and the date each was added.
 * Rows come from item_lecture, and bindData fills one from a single RespLecturesList. Taps on the
 * options icon go to the listener kept on VideoLectureListActivity. The row itself has no click
 * handler, so only the options icon reacts to touch.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.utils.TimeUtility

class VideoContentLectureAdapter(
    private val lecturesList: List<RespLecturesList>,
    private val context: Context
) : RecyclerView.Adapter<VideoContentLectureAdapter.LectureVH>() {

    inner class LectureVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(lecture: RespLecturesList) {
            itemView.findViewById<TextView>(R.id.tvLectureTitle).text = lecture.name
            itemView.findViewById<TextView>(R.id.tvLectureDuration)
                .text = "${lecture.duration} mins"

            // created_at must be non-null: the !! throws NullPointerException for a lecture
            // without it, before TimeUtility.getDate formats the date.
            val date = "Added on ${TimeUtility.getDate(lecture.created_at!!)}"
            itemView.findViewById<TextView>(R.id.tvLectureDate).text = date

            itemView.findViewById<ImageView>(R.id.ivOptions).setOnClickListener {
                VideoLectureListActivity.lectureListInterface.onOptions(lecture)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LectureVH {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_lecture, parent, false)
        return LectureVH(itemView)
    }

    override fun onBindViewHolder(holder: LectureVH, position: Int) {
        holder.bindData(lecturesList[position])
    }

    override fun getItemCount(): Int = lecturesList.size
}
