/*
 * Shows the student's submitted files as rows of name and size, each with a download and a delete
 * action that pass the file's fields to AssignmentDetailActivity.assignmentDetailInterface. The
 * delete action appears only when canDelete was passed as true. The list and the flag stay fixed
 * for the adapter's life.
 */
package com.talnenia.connect.views.assignment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity

/**
 * The files the student has submitted; each can be downloaded, and deleted while canDelete (the
 * assignment is still ongoing).
 */
class AssignmentSubmissionAdapter(
    private val list: List<RespFetchStudentSubmission.Attachement>,
    private val canDelete: Boolean,
    private val context: Context
) : RecyclerView.Adapter<AssignmentSubmissionAdapter.ViewHolder>() {

    /**
     * Holds the four text views of one file row, looked up once each time a row is inflated.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvFileName)
        val tvSize: TextView = itemView.findViewById(R.id.tvFileSize)
        val tvDownload: TextView = itemView.findViewById(R.id.tvFileDownload)
        val tvDelete: TextView = itemView.findViewById(R.id.tvFileDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_assignment_file, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attachment = list[position]
        holder.tvName.text = attachment.name
        // A missing size shows as blank rather than as the text null.
        holder.tvSize.text = attachment.size ?: ""
        holder.tvDownload.setOnClickListener {
            // A missing url or name is passed on as an empty string, so the callee always gets
            // non-null values.
            AssignmentDetailActivity.assignmentDetailInterface.onDownload(attachment.url ?: "", attachment.name ?: "")
        }
        // Set on every bind, because a recycled row keeps the visibility it had before.
        holder.tvDelete.visibility = if (canDelete) View.VISIBLE else View.GONE
        holder.tvDelete.setOnClickListener {
            AssignmentDetailActivity.assignmentDetailInterface.onDelete(attachment._id ?: "")
        }
    }
}
