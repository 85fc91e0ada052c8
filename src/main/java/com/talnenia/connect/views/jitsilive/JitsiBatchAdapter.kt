/*
 * Binds a list of BatchesItem into rows showing the batch name, a colored first-letter badge and a
 * "Start Class" button whose tap reports the row position to the given ChapterSelectListner.
 */
package com.talnenia.connect.views.jitsilive

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.utils.ChapterSelectListner
import java.util.Locale

class JitsiBatchAdapter(
    val context: Context,
    val list: List<BatchesItem>,
    val mlistener: ChapterSelectListner
) : RecyclerView.Adapter<JitsiBatchAdapter.ViewHolder>() {

    /**
     * bgColors and letterColors are parallel lists of four, indexed together by position % 4, so
     * each badge pairs one background with one text color.
     */
    private val bgColors = listOf(
        R.drawable.bg_batch_red,
        R.drawable.bg_batch_blue,
        R.drawable.bg_batch_green,
        R.drawable.bg_batch_yellow
    )

    private val letterColors = listOf(
        "#991938",
        "#1C3385",
        "#084307",
        "#875100"
    )


    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvBatchName: TextView = itemView.findViewById(R.id.tvBatchTitle)
        val tvBatchLetter: TextView = itemView.findViewById(R.id.tvBatchLetter)
        val tvView: MaterialButton = itemView.findViewById(R.id.btnViewBatch)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.create_batch_admin, parent, false)
        return JitsiBatchAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind sets the button's visibility and label explicitly rather than relying on the
        // layout's defaults.
        holder.tvView.visibility = View.VISIBLE
        holder.tvView.text = "Start Class"
        holder.tvBatchName.text = list[position].name
        holder.tvBatchLetter.text = list[position].name?.get(0).toString().uppercase(Locale.ROOT)
        // Example: position 5 gives 5 % 4 = 1, so the second text color and bg_batch_blue are
        // used, and the pattern repeats every four rows.
        holder.tvBatchLetter.setTextColor(Color.parseColor(letterColors[position % 4]))
        holder.tvBatchLetter.background = context.resources.getDrawable(bgColors[position % 4])

        // The listener gets the position captured when this row was bound.
        holder.tvView.setOnClickListener { mlistener.click(position) }

    }
}
