/*
 * Video tab of the content library. It fetches the batch's video classes and lists their names
 * with VideoClassAdapter. Tapping a class opens VideoDetailsActivity with that class's id.
 */
package com.talnenia.connect.views.content

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.content.ReqFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch

/** The video classes of the current batch; a class opens its lectures. */
class ContentVideosFragment : BatchListFragment<RespFetchVideoBatch>(R.layout.fragment_content_videos, R.id.rvVideoClasses, R.id.tvNoVideos) {

    override fun fetch(batchId: String) = contentRepository.getVideoBatch(ReqFetchVideoBatch(batchId))

    override fun adapterFor(items: List<RespFetchVideoBatch>): RecyclerView.Adapter<*> = VideoClassAdapter(items)

    /**
     * An inner class, so it can call the fragment's startActivity and use its context.
     */
    private inner class VideoClassAdapter(val list: List<RespFetchVideoBatch>) :
        RecyclerView.Adapter<VideoClassAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.content_video_class_row, parent, false))

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvVideoClassName.text = list[position].name
            // Set on each bind. The position captured here is the one this row was bound with.
            holder.itemView.setOnClickListener {
                startActivity(Intent(context, VideoDetailsActivity::class.java).apply {
                    // The class id goes under the key cid for VideoDetailsActivity.
                    putExtra("cid", list[position]._id)
                })
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvVideoClassName: TextView = itemView.findViewById(R.id.tvVideoClassName)
        }
    }
}
