/*
 * Shows the selected batches as tags that can be removed. Each row displays a batch name and a
 * delete icon. Tapping the icon removes the batch from the list passed to the constructor and
 * redraws the list. The removed batch is then reported to the static removeBatchInterface of the
 * activity that flag selects.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.views.content.activity.AddContentFolderActivity
import com.talnenia.connect.admin.views.content.activity.AddVideoClassActivity

/**
 * flag 0 sends removals to AddContentFolderActivity and flag 1 to AddVideoClassActivity; any other
 * value only removes the tag from the list.
 */
class BatchTagAdapter(
    private val batches: ArrayList<BatchesItem>,
    private val context: Context,
    private val flag: Int
) :
    RecyclerView.Adapter<BatchTagAdapter.TagViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_course_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bindData(batches[position])
    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(batch: BatchesItem) {

            // Set Batch Name
            itemView.findViewById<TextView>(R.id.tv_course_title).text = batch.name

            // Remove Batch
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                // This is the caller's own ArrayList, so the caller sees the removal. remove drops
                // only the first element equal to batch.
                batches.remove(batch)
                // A removal shifts the positions of every later row, so the whole list is redrawn
                // rather than a single item.
                notifyDataSetChanged()

                if (flag == 0) {
                    AddContentFolderActivity.removeBatchInterface.onRemove(batch)
                } else if (flag == 1) {
                    AddVideoClassActivity.removeBatchInterface.onRemove(batch)
                }
            }
        }
    }

    override fun getItemCount(): Int = batches.size
}
