/*
 * Binds each video class's name into a row. A tap starts VideoDetailsActivity with the class's _id
 * under the extra key "cid", and that screen must read the same key.
 */
package com.talnenia.connect.views.dashboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.model.dashboard.RespAllVideos
import com.talnenia.connect.views.content.VideoDetailsActivity

/**
 * The organisation's video classes on the dashboard; a tap opens the class's sections and lectures.
 */
class DashboardVideosAdapter(val context: Context, val list: List<RespAllVideos>) :
    RecyclerView.Adapter<DashboardVideosAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_video, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvVideoName.text = list[position].name
        // Set on each bind, so a reused holder's tap follows the item now bound to it rather than
        // an earlier one.
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, VideoDetailsActivity::class.java).apply {
                putExtra("cid", list[position]._id)
            })
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Found once when the holder is made; onBindViewHolder only sets its text.
         */
        val tvVideoName: TextView = itemView.findViewById(R.id.tvDashboardVideoName)
    }
}
