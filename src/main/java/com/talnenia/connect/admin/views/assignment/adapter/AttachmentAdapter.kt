/*
 * Binds each attachment's name and size into an item_assignment_file row and shows at most one
 * action button, chosen by flag. Both buttons report only the row position to the same listener,
 * so the listener must know the flag it was built with to tell whether a tap meant download or
 * remove. Any flag other than 1 or 2 shows no action at all.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.utility.EventListeners

/**
 * An assignment's attachments. flag 1 offers each for download, flag 2 for removal; the listener
 * hears the position tapped.
 */
class AttachmentAdapter(
    private val context: Context,
    private val list: ArrayList<AttachementsItem>,
    private val flag: Int,
    private val listener: EventListeners
) : RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {

    /**
     * Looks up the row's four views once per holder, so each bind only sets them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvFileName)
        val tvSize: TextView = itemView.findViewById(R.id.tvFileSize)
        val tvDownload: TextView = itemView.findViewById(R.id.tvFileDownload)
        val tvDelete: TextView = itemView.findViewById(R.id.tvFileDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_assignment_file, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attachment = list[position]
        holder.tvName.text = attachment.name
        holder.tvSize.text = attachment.size
        // A null or blank size hides the field instead of leaving an empty gap in the row.
        holder.tvSize.visibility = if (attachment.size.isNullOrBlank()) View.GONE else View.VISIBLE
        holder.tvDownload.visibility = if (flag == 1) View.VISIBLE else View.GONE
        holder.tvDelete.visibility = if (flag == 2) View.VISIBLE else View.GONE
        holder.tvDelete.text = context.getString(R.string.assignment_remove)
        // The position is captured at bind time, so after the list changes the adapter must be
        // notified for taps to name the right item.
        holder.tvDownload.setOnClickListener { listener.click(position) }
        holder.tvDelete.setOnClickListener { listener.click(position) }
    }
}
