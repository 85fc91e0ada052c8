/*
 * Fills one row per Solution, in list order. The time field counts from created_at after
 * TimeUtility turns it into milliseconds, and Picasso loads the image from the solution's image
 * URL.
 */
package com.talnenia.connect.views.doubt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.github.curioustechizen.ago.RelativeTimeTextView
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.doubts.Solution
import com.talnenia.connect.utils.TimeUtility

/**
 * The replies to a doubt: who replied, when, the text and the image if there is one.
 */
class DoubtsReplyAdapter(val context: Context, val list: List<Solution>) : RecyclerView.Adapter<DoubtsReplyAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_doubt_reply, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val solution = list[position]
        // answeredBy is dereferenced with no null check, so each reply must carry one.
        holder.tvReplyName.text = solution.answeredBy.name
        holder.tvReply.text = solution.solution
        // A null or blank reply hides the text view and leaves the name, time and image.
        // Visibility is set both ways because holders are reused.
        holder.tvReply.visibility = if (solution.solution.isNullOrBlank()) View.GONE else View.VISIBLE
        if (solution.created_at != null) {
            // Given a reference time in milliseconds, RelativeTimeTextView shows the time relative
            // to now. With no created_at, no reference time is set.
            holder.tvReplyTime.setReferenceTime(TimeUtility.convertTimeToMillisec(solution.created_at))
        }
        // The same rule as for the text: with no URL the image view is hidden; otherwise it is
        // shown and Picasso loads into it.
        if (solution.image.isNullOrBlank()) {
            holder.imgReply.visibility = View.GONE
        } else {
            holder.imgReply.visibility = View.VISIBLE
            Picasso.get().load(solution.image).into(holder.imgReply)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvReplyName: TextView = itemView.findViewById(R.id.tvReplyName)
        val tvReply: TextView = itemView.findViewById(R.id.tvReply)
        val tvReplyTime: RelativeTimeTextView = itemView.findViewById(R.id.tvReplyTime)
        val imgReply: ImageView = itemView.findViewById(R.id.imgReply)
    }
}
