/*
 * Shows one row per batch with its name, initial and a status text, and starts
 * CreateBatchInstallmentActivity with the batch's id when a row is tapped.
 */
package com.talnenia.connect.admin.views.fees.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.fees.activity.CreateBatchInstallmentActivity
import com.talnenia.connect.utils.TextUtils

/**
 * The batches to collect fees from; a tap opens the class installment of that batch.
 */
class BatchFeeAdapter(
    private val batchList: List<RespBatchesInOrganisation.Batche>,
    private val type: BatchType
) : RecyclerView.Adapter<BatchFeeAdapter.BatchFeeViewHolder>() {

    inner class BatchFeeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(batch: RespBatchesInOrganisation.Batche) {
            itemView.findViewById<TextView>(R.id.tvBatchTitle).text = batch.name
            itemView.findViewById<TextView>(R.id.tvBatchLetter).text =
                TextUtils.getSingleInitial(batch.name ?: "")
            // The status depends only on the adapter's type, so every row shows the same text; as
            // an expression this when must cover every BatchType, so a new value needs a branch
            // here.
            itemView.findViewById<TextView>(R.id.tvBatchStatus).text = when (type) {
                BatchType.REGISTERED -> itemView.resources.getString(R.string.fee_batch_active)
                BatchType.DELETED -> itemView.resources.getString(R.string.fee_batch_deleted)
            }
            // The listener is set again on each bind, so a recycled row opens the batch it shows
            // now; the extra key batchID must match the one the opened activity reads.
            itemView.setOnClickListener {
                itemView.context.startActivity(
                    Intent(itemView.context, CreateBatchInstallmentActivity::class.java)
                        .putExtra("batchID", batch._id)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchFeeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_batch_fee, parent, false)
        return BatchFeeViewHolder(view)
    }

    override fun onBindViewHolder(holder: BatchFeeViewHolder, position: Int) {
        holder.bindData(batchList[position])
    }

    /**
     * The list is fixed at construction and the adapter has no method to replace it.
     */
    override fun getItemCount() = batchList.size
}
