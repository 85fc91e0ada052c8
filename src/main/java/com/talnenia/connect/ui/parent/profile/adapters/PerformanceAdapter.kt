/*
 * Shows a list of Performance entries in a RecyclerView, one item_performance row each, with the
 * subject name, a percentile label and a progress bar. onCreateViewHolder inflates the row and
 * passes the click callback to the holder. onBindViewHolder then looks up the item by position and
 * lets the holder fill the views and attach a listener that returns that item to the caller.
 */
package com.talnenia.connect.ui.parent.profile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.user.Performance
import kotlinx.android.extensions.LayoutContainer

class PerformanceAdapter(private val repositories: List<Performance>, private val onClick: (Performance) -> Unit) : RecyclerView.Adapter<PerformanceAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(repositories[position])
    }

    override fun getItemCount(): Int = repositories.size

    class ViewHolder(override val containerView: View, val onClick: (Performance) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(repository: Performance) {
            containerView.findViewById<BoldTextView>(R.id.subjectName).text = repository.subject
            containerView.findViewById<RegularTextView>(R.id.percentile_text).text = "${repository.percentile} Percentile"
            // ProgressBar's maximum defaults to 100, so a percentile of 75 fills three quarters of
            // the bar unless the layout sets another maximum.
            containerView.findViewById<ProgressBar>(R.id.subject_percentile_progress).progress = repository.percentile
            // The listener is replaced on each bind, so a recycled row always reports the item it
            // currently shows, not the one it showed before.
            containerView.setOnClickListener { onClick(repository) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_performance, parent, false)
        return ViewHolder(view, onClick)
    }
}
