/*
 * Binds one row per submission: the student's name, the submission time converted from UTC to
 * local time, and a marks label. A tap on the row opens AssignmentEvaluateActivity with the
 * submission's ids, date, marks and remarks as extras. The notify button only reports its position
 * to the listener and leaves the action to the caller.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.activity.AssignmentEvaluateActivity
import com.talnenia.connect.utils.TimeUtility

/**
 * The submissions to an assignment. A tap on one opens its evaluation; the notify button's
 * position goes to the listener.
 */
class AssignmentDetailsAdapter(
    private val context: Context,
    private val list: List<RespAssignmentDetails>,
    private val listener: EventListeners
) : RecyclerView.Adapter<AssignmentDetailsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llItem: LinearLayout = itemView.findViewById(R.id.llSubmissionItem)
        val tvName: TextView = itemView.findViewById(R.id.tvSubmissionStudent)
        val tvDate: TextView = itemView.findViewById(R.id.tvSubmissionDate)
        val tvMarks: TextView = itemView.findViewById(R.id.tvSubmissionMarks)
        val tvNotify: TextView = itemView.findViewById(R.id.tvSubmissionNotify)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_assignment_submission, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val submission = list[position]
        holder.tvName.text = submission.user?.name
        // With no submittedAt, the date text is set to null, which a TextView shows as empty.
        holder.tvDate.text = submission.submittedAt?.let { TimeUtility.getLocalFromUTC(it) }
        // Marks text by case: null marks show the not-evaluated string; marks with a null maxMarks
        // show the evaluated string; with both set, for example marks 8 and maxMarks 10, the text
        // is "8 / 10".
        holder.tvMarks.text = when {
            submission.marks == null -> context.getString(R.string.homework_not_evaluated)
            submission.maxMarks == null -> context.getString(R.string.homework_evaluated)
            else -> "${submission.marks} / ${submission.maxMarks}"
        }
        holder.tvNotify.setOnClickListener { listener.click(position) }
        holder.llItem.setOnClickListener {
            val intent = Intent(context, AssignmentEvaluateActivity::class.java)
            intent.putExtra("student_name", submission.user?.name)
            intent.putExtra("student_id", submission.user?.id)
            // _id is the submission id the evaluation screen receives as submission_id.
            intent.putExtra("submission_id", submission._id)
            intent.putExtra("submission_date", submission.submittedAt)
            // maxmarks is added only when known, so when it is unknown the evaluation screen finds
            // the extra missing instead of a default value.
            submission.maxMarks?.let { intent.putExtra("maxmarks", it) }
            // An unevaluated submission sends marks 0, the same value as a real score of 0.
            intent.putExtra("marks", submission.marks ?: 0)
            intent.putExtra("remarks", submission.remarks)
            context.startActivity(intent)
        }
    }
}
