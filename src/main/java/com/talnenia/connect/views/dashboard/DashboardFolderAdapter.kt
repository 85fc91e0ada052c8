/*
 * Binds each folder's name into a row. A tap starts MyContentFilesActivity with the folder's _id
 * under the extra key "folderid", so that screen must read the same key.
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
import com.talnenia.connect.model.dashboard.RespAllContent
import com.talnenia.connect.views.MyContentFilesActivity

/**
 * The organisation's document folders on the dashboard; a tap opens the folder's files.
 */
class DashboardFolderAdapter(val context: Context, val list: List<RespAllContent>) :
    RecyclerView.Adapter<DashboardFolderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_folder, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvFolderName.text = list[position].name
        // The listener is set again on every bind, so a reused row opens the folder now bound at
        // that position, not the one it showed first.
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, MyContentFilesActivity::class.java).apply {
                putExtra("folderid", list[position]._id)
            })
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is made, so binding only sets text.
         */
        val tvFolderName: TextView = itemView.findViewById(R.id.tvDashboardFolderName)
    }
}
