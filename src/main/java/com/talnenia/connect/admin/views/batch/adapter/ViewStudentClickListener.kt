/*
 * Starts the student profile screen for the tapped row, passing the student's id and name from
 * user and the batch id that the list's StudentsAdapter holds at the moment of the click.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity

/**
 * Opens the profile of the student in the row, within the batch the list belongs to.
 */
class ViewStudentClickListener(
    private val itemView: View,
    holder: StudentsAdapter.StudentVH,
    private val user: RespStudentsInBatch.User,
    position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Reaching the adapter through itemView.parent needs the row to be attached to a
        // RecyclerView whose adapter is a StudentsAdapter; otherwise the cast throws.
        val adapter = (itemView.parent as RecyclerView).adapter as StudentsAdapter
        itemView.context.startActivity(
            Intent(itemView.context, BatchStudentProfileActivity::class.java)
                .putExtra("student_id", user.users?._id)
                .putExtra("student_name", user.users?.name)
                .putExtra("batchID", adapter.batchId)
        )
    }
}
