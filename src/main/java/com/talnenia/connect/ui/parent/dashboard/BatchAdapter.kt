/*
 * Adapter that shows a list of Batche items by name, with a tick visible only on the entry whose
 * name equals current, and passes a tapped item to onClick. Rows are inflated from the given
 * context rather than from the parent's.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.data.model.user.Batche

/**
 * The rows of a choice dialog: each item's name, the one named current marked, a tap handed to
 * onClick.
 */
class BatchAdapter(
    private val list: List<Batche>,
    private val context: Context,
    private val current: String,
    private val onClick: (Batche) -> Unit
) : RecyclerView.Adapter<BatchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_batch, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val batche = list[position]
        holder.tvBatchName.text = batche.name
        // Matching is by name, not id, so two entries sharing the current name are both ticked.
        // INVISIBLE keeps the tick's space, so the row layout does not shift between marked and
        // unmarked rows.
        holder.imgSelected.visibility = if (batche.name == current) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { onClick(batche) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvBatchName: TextView = itemView.findViewById(R.id.tvBatchName)
        val imgSelected: ImageView = itemView.findViewById(R.id.imgSelected)
    }
}
