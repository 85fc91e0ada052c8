/*
 * Each untyped event is read through map lookups on bind to fill the title, the type and a local
 * start time. A tap starts EventDetailsActivity with the same title and type, plus the description
 * and the student link, as string extras.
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
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.views.events.EventDetailsActivity

/**
 * The organisation's events on the dashboard. Each event arrives untyped, as the JSON object Gson
 * reads into a map; a tap opens its details with the link meant for students.
 */
class MyEventsAdapter(val context: Context, val list: List<Any>) :
    RecyclerView.Adapter<MyEventsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_event, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every item must be a map; anything else throws ClassCastException here.
        val event = list[position] as Map<*, *>
        // A missing title or eventType shows as an empty string, and that same empty string is
        // sent in the extras.
        val title = event["title"]?.toString() ?: ""
        val type = event["eventType"]?.toString() ?: ""
        holder.tvTitle.text = title
        holder.tvType.text = type
        // Only a string scheduleStart goes through TimeUtility.getLocalFromUTC. A missing or
        // non-string value leaves the field empty, which also clears text left by a recycled row.
        holder.tvStart.text = (event["scheduleStart"] as? String)?.let { TimeUtility.getLocalFromUTC(it) } ?: ""
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, EventDetailsActivity::class.java).apply {
                putExtra("title", title)
                putExtra("type", type)
                putExtra("desc", event["description"]?.toString())
                // The link is nested: descriptionLink must itself be a map holding forStudent. If
                // either is missing, the extra is null.
                putExtra("joininglink", (event["descriptionLink"] as? Map<*, *>)?.get("forStudent")?.toString())
            })
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvDashboardEventTitle)
        val tvType: TextView = itemView.findViewById(R.id.tvDashboardEventType)
        val tvStart: TextView = itemView.findViewById(R.id.tvDashboardEventStart)
    }
}
