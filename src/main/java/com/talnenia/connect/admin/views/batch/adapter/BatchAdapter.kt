/*
 * Shows a fixed list of batches, one row per batch, with a title, an initial badge, a status label
 * and a view button. Each row goes to BatchViewHolder.bindData with its position: the position
 * picks the badge colours, and the adapter-wide BatchType picks the status. Tapping the row or its
 * button opens BatchManageActivity with the batch id, the batch itself and the deleted flag as
 * extras.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity
import com.talnenia.connect.utils.TextUtils

/**
 * batchList is only read by index and is never changed here; type applies to every row alike.
 */
class BatchAdapter(
    private val batchList: List<RespBatchesInOrganisation.Batche>,
    private val type: BatchType
) : RecyclerView.Adapter<BatchAdapter.BatchViewHolder>() {

    inner class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * bgColors and letterColors are paired by index, so both lists must keep the same length
         * and order; only bgColors.size sets the cycle.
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
        /**
         * The click listeners read this when a tap happens, not when they are set, so a tap sends
         * the value from this holder's latest bind.
         */
        var isDeleted: Boolean = false

        fun bindData(batch: RespBatchesInOrganisation.Batche, position: Int) {
            itemView.findViewById<TextView>(R.id.tvBatchTitle).text = batch.name
            itemView.findViewById<TextView>(R.id.tvBatchLetter).text =
                TextUtils.getSingleInitial(batch.name ?: "")

            // Cycle through the colour palette by item position
            val colorIndex = position % bgColors.size

            itemView.findViewById<TextView>(R.id.tvBatchLetter)
                .setTextColor(Color.parseColor(letterColors[colorIndex]))

            itemView.findViewById<TextView>(R.id.tvBatchLetter)
                .background = itemView.resources.getDrawable(bgColors[colorIndex])

            // Only REGISTERED and DELETED change the status label. Any other type leaves its text,
            // colour and isDeleted as an earlier bind of this recycled holder set them, or false
            // on a new holder.
            when (type) {
                BatchType.REGISTERED -> {
                    itemView.findViewById<TextView>(R.id.tvBatchStatus)
                        .setTextColor(Color.parseColor("#27B171"))
                    itemView.findViewById<TextView>(R.id.tvBatchStatus).text =
                        itemView.resources.getString(R.string.active)
                    isDeleted = false
                }

                BatchType.DELETED -> {
                    itemView.findViewById<TextView>(R.id.tvBatchStatus)
                        .setTextColor(Color.parseColor("#DC644A"))
                    itemView.findViewById<TextView>(R.id.tvBatchStatus).text =
                        itemView.resources.getString(R.string.deleted)
                    isDeleted = true
                }

                else -> {

                }
            }
            // The student count is hidden on every row, whatever the type.
            itemView.findViewById<TextView>(R.id.tvBatchStudentCount).visibility = View.GONE
            // The cast needs Batche to implement Parcelable, or a tap throws ClassCastException.
            // The row and the button below start the same Intent.
            itemView.setOnClickListener {
                itemView.context.startActivity(
                    Intent(itemView.context, BatchManageActivity::class.java)
                        .putExtra("batchID", batch._id)
                        .putExtra("current_batch", batch as Parcelable)
                        .putExtra("is_deleted", isDeleted)
                )
            }

            itemView.findViewById<MaterialButton>(R.id.btnViewBatch).setOnClickListener {
                itemView.context.startActivity(
                    Intent(itemView.context, BatchManageActivity::class.java)
                        .putExtra("batchID", batch._id)
                        .putExtra("current_batch", batch as Parcelable)
                        .putExtra("is_deleted", isDeleted)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_batch, parent, false)
        return BatchViewHolder(view)
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        holder.bindData(batchList[position], position)
    }

    override fun getItemCount() = batchList.size
}
