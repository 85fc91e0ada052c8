/*
 * Binds each batch's name into an item_attendance_batch row and sets a click that starts
 * AttendanceMarkActivity with the batch id under "batchID" and its name under "batch_name", keys
 * that must match what the marking screen reads. The context must be able to start activities; the
 * list screen passes itself.
 */
package com.talnenia.connect.admin.views.attendance.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.attendance.activity.AttendanceMarkActivity

/**
 * Batches to mark attendance for; a tap opens the marking screen for that batch.
 */
class AttendanceBatchAdapter(
    private val batchList: List<RespBatchesInOrganisation.Batche>,
    private val context: Context
) : RecyclerView.Adapter<AttendanceBatchAdapter.BatchVH>() {

    /**
     * Inner, so the click can use the adapter's context to start the marking screen.
     */
    inner class BatchVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(batch: RespBatchesInOrganisation.Batche) {
            itemView.findViewById<TextView>(R.id.tvBatchName).text = batch.name
            // The click captures the batch object, not the position, so it stays right for
            // whatever this holder was last bound to.
            itemView.setOnClickListener {
                context.startActivity(
                    Intent(context, AttendanceMarkActivity::class.java)
                        .putExtra("batchID", batch._id)
                        .putExtra("batch_name", batch.name)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchVH =
        BatchVH(LayoutInflater.from(context).inflate(R.layout.item_attendance_batch, parent, false))

    override fun onBindViewHolder(holder: BatchVH, position: Int) = holder.bindData(batchList[position])

    override fun getItemCount(): Int = batchList.size
}
