/*
 * Lists an organisation's batches so one can be picked for adding students. Each row shows the
 * batch name, a coloured badge with its initial and a student count. Tapping a row hands the batch
 * id and name to the static interface held on AddStudentsBatchSelectionActivity. That interface
 * must be assigned before any tap. Badge colours cycle through a four-entry palette by row
 * position.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.main.activity.AddStudentsBatchSelectionActivity
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.ViewUtils
import kotlinx.android.synthetic.main.item_batch.view.*

class BatchAdapter(
    private val batchList: List<RespBatchesInOrganisation.Batche>,
    private val context: Context
) : RecyclerView.Adapter<BatchAdapter.BatchVH>() {

    inner class BatchVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * This list and letterColors are parallel: the same index picks a badge background and its
         * letter colour. Both must keep four entries to match the modulo in bindData.
         */
        private val bgColors = listOf(
            R.drawable.bg_batch_red,
            R.drawable.bg_batch_blue,
            R.drawable.bg_batch_green,
            R.drawable.bg_batch_yellow
        )

        private val letterColors = listOf(
            "#991938",  // Red
            "#1C3385",  // Blue
            "#084307",  // Green
            "#875100"   // Yellow
        )

        fun bindData(batch: RespBatchesInOrganisation.Batche, position: Int) {


            itemView.tvBatchTitle.text = batch.name
            // A null name becomes an empty string before the initial is taken.
            itemView.tvBatchLetter.text = TextUtils.getSingleInitial(batch.name.orEmpty())
            // Position 5 gives index 1, so the sixth row gets the blue background and the #1C3385
            // letter colour.
            val index = position % 4
            itemView.tvBatchLetter.setTextColor(Color.parseColor(letterColors[index]))
            itemView.tvBatchLetter.background = itemView.resources.getDrawable(bgColors[index])

            // The layout's status label and view button are hidden, leaving the whole row as the
            // tap target.
            ViewUtils.hide(itemView.tvBatchStatus)
            itemView.tvBatchStudentCount.text = "${batch.users} Students"

            itemView.setOnClickListener {
                // A null id or name is passed as an empty string.
                AddStudentsBatchSelectionActivity.addStudentsBatchSelectionInterface.addStudents(batch._id.orEmpty(), batch.name.orEmpty())
            }

            ViewUtils.hide(itemView.btnViewBatch)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_batch, parent, false)
        return BatchVH(view)
    }

    override fun onBindViewHolder(holder: BatchVH, position: Int) {
        holder.bindData(batchList[position], position)
    }

    override fun getItemCount(): Int = batchList.size
}
