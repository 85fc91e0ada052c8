/*
 * Builds a three-page adapter with one page per homework state, each page holding its own vertical
 * list of assignment rows. onBindViewHolder picks the state from the page position. The nested
 * RowsAdapter binds titles and date ranges, and on a tap opens the next screen with the assignment
 * and the state's name as extras. A missing list is shown as an empty page with its empty text
 * visible.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.assignment.OngoingItem
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.views.assignment.activity.AssignmentDetailsActivity
import com.talnenia.connect.admin.views.assignment.activity.AssignmentSubmissionActivity
import com.talnenia.connect.utils.TimeUtility

/**
 * The pages of a batch's homework, in the order ongoing, upcoming, completed. A tap on an upcoming
 * assignment opens its details (it can take no submissions yet); on any other, its submissions.
 */
class AssignmentsPager(
    private val context: Context,
    private val assignments: RespShowAssignment
) : RecyclerView.Adapter<AssignmentsPager.PageHolder>() {

    class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rvPage: RecyclerView = itemView.findViewById(R.id.rvAssignmentPage)
        val tvEmpty: TextView = itemView.findViewById(R.id.tvAssignmentPageEmpty)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.page_student_assignments, parent, false)
        return PageHolder(view)
    }

    /**
     * Always three pages; every position past 1 falls to the completed list.
     */
    override fun getItemCount(): Int = 3

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Position 0 is ongoing, 1 is upcoming and anything else is completed. The type string is
        // passed on to the row taps.
        val (type, list) = when (position) {
            0 -> "ongoing" to assignments.ongoing
            1 -> "upcoming" to assignments.upcoming
            else -> "completed" to assignments.completed
        }
        // A null list in the reply becomes an empty one, so the page shows tvEmpty instead of
        // failing.
        val rows = list ?: emptyList()
        holder.tvEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        // A new layout manager and RowsAdapter are set on every bind, because a recycled page may
        // still hold another state's rows.
        holder.rvPage.layoutManager = LinearLayoutManager(context)
        holder.rvPage.adapter = RowsAdapter(context, rows, type)
    }

    /**
     * All three lists share the OngoingItem row type, so this one adapter serves every page, and
     * type decides which screen a tap opens.
     */
    private class RowsAdapter(val context: Context, val rows: List<OngoingItem>, val type: String) :
        RecyclerView.Adapter<RowsAdapter.RowHolder>() {

        class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val llItem: LinearLayout = itemView.findViewById(R.id.llAssignmentItem)
            val tvTitle: TextView = itemView.findViewById(R.id.tvAssignmentItemTitle)
            val tvDates: TextView = itemView.findViewById(R.id.tvAssignmentItemDates)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_student_assignment, parent, false)
            return RowHolder(view)
        }

        override fun getItemCount(): Int = rows.size

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val assignment = rows[position]
            holder.tvTitle.text = assignment.title
            // Only non-null dates are joined, each formatted by TimeUtility.getDateText. With both
            // dates set the text is "start - end", with one set it is just that date, and with
            // none it is empty.
            holder.tvDates.text = listOfNotNull(assignment.startDate, assignment.endDate)
                .joinToString(" - ") { TimeUtility.getDateText(it) }
            holder.llItem.setOnClickListener {
                // Upcoming rows open AssignmentDetailsActivity; ongoing and completed rows open
                // AssignmentSubmissionActivity.
                val target = if (type == "upcoming") AssignmentDetailsActivity::class.java else AssignmentSubmissionActivity::class.java
                val intent = Intent(context, target)
                // Both screens receive the assignment under assignment_details and the state name
                // under type.
                intent.putExtra("assignment_details", assignment)
                intent.putExtra("type", type)
                context.startActivity(intent)
            }
        }
    }
}
