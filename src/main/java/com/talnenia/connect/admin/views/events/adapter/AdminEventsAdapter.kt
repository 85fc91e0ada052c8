/*
 * Shows a list of event records as rows, each with the event title and a start-to-end time and
 * date line. onCreateViewHolder inflates a row and looks up its views once. onBindViewHolder then
 * fills that row from the record at the same index in list. Tapping a row passes that index to
 * mListeners.
 */
package com.talnenia.connect.admin.views.events.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TimeUtility

class AdminEventsAdapter(
    val context: Context,
    val list: List<RespViewEvents>,
    val mListeners: EventListeners
) : RecyclerView.Adapter<AdminEventsAdapter.VieHolder>() {

    /**
     * Looks up the row's views once, when the row is inflated, so later binds reuse the same
     * references.
     */
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlEvent: RelativeLayout = itemView.findViewById(R.id.rlEvent)
        val tvView: TextView = itemView.findViewById(R.id.tvView)
        val tvEvent: TextView = itemView.findViewById(R.id.tvEvent)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {

        val inflater:LayoutInflater = LayoutInflater.from(context)
        // Passing parent with attachToRoot false lets the row's XML layout params apply, while
        // RecyclerView attaches the row itself.
        val view: View = inflater.inflate(R.layout.admin_events_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {

        holder.tvEvent.text = list[position].title
        // Both scheduleStart and scheduleEnd must be non-null, or the !! throws while the row is
        // bound. The text reads "<time>, <date> to <time>, <date>", built from TimeUtility for
        // each end.
        holder.tvDate.text = "${TimeUtility.getUtcTime(list[position].scheduleStart!!)}, ${TimeUtility.getDateText(list[position].scheduleStart!!)} to ${TimeUtility.getUtcTime(list[position].scheduleEnd!!)}, ${TimeUtility.getDateText(list[position].scheduleEnd!!)}"

        holder.rlEvent.setOnClickListener {
            // The index captured when the row was bound is what the listener receives, so it
            // points into list as it stood at that bind.
            mListeners.click(position)
        }
    }
}
