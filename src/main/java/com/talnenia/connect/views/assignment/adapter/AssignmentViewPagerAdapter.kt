/*
 * Fills a three-page pager with the student's ongoing, upcoming and completed assignments. Each
 * page gets a vertical list built by RowsAdapter. Each row shows the title and date range. A tap
 * opens AssignmentDetailActivity, passing a type string and the original assignment object. Each
 * of the three model types is first turned into a common Row, so one inner adapter serves every
 * page.
 */
package com.talnenia.connect.views.assignment.adapter

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity

/**
 * The pages of the student's homework, in the order ongoing, upcoming, completed: each lists its
 * assignments, and a tap opens one in AssignmentDetailActivity with its type and details.
 */
class AssignmentViewPagerAdapter(
    private val context: Context,
    private val ongoingList: List<RespFetchStudentAssignment.Ongoing>,
    private val upcomingList: List<RespFetchStudentAssignment.Upcoming>,
    private val completedList: List<RespFetchStudentAssignment.Completed>
) : RecyclerView.Adapter<AssignmentViewPagerAdapter.PageHolder>() {

    class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rvPage: RecyclerView = itemView.findViewById(R.id.rvAssignmentPage)
        val tvEmpty: TextView = itemView.findViewById(R.id.tvAssignmentPageEmpty)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.page_student_assignments, parent, false)
        return PageHolder(view)
    }

    /**
     * The page count is always three, and any position past 1 falls into the completed branch.
     */
    override fun getItemCount(): Int = 3

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Maps each model type to a Row. The type string here later becomes the assignment_type
        // extra.
        val rows = when (position) {
            0 -> ongoingList.map { Row(it.title, it.startDate, it.endDate, "ongoing", it) }
            1 -> upcomingList.map { Row(it.title, it.startDate, it.endDate, "upcoming", it) }
            else -> completedList.map { Row(it.title, it.startDate, it.endDate, "completed", it) }
        }
        // An empty page shows its message but still gets an empty inner adapter.
        holder.tvEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        // A new layout manager and adapter are set on each bind, replacing whatever a recycled
        // page held.
        holder.rvPage.layoutManager = LinearLayoutManager(context)
        holder.rvPage.adapter = RowsAdapter(context, rows)
    }

    /**
     * details holds the original Ongoing, Upcoming or Completed object, which has to be Parcelable
     * to go into the Intent.
     */
    private class Row(
        val title: String?,
        val startDate: String?,
        val endDate: String?,
        val type: String,
        val details: Parcelable
    )

    private class RowsAdapter(val context: Context, val rows: List<Row>) :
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
            val row = rows[position]
            holder.tvTitle.text = row.title
            // Null dates are dropped before joining. Both dates give "start - end", one date gives
            // that date alone, and no dates give empty text.
            holder.tvDates.text = listOfNotNull(row.startDate, row.endDate)
                .joinToString(" - ") { TimeUtility.getDateText(it) }
            holder.llItem.setOnClickListener {
                val intent = Intent(context, AssignmentDetailActivity::class.java)
                // The detail screen reads these two extras under exactly these keys.
                intent.putExtra("assignment_type", row.type)
                intent.putExtra("assignment_details", row.details)
                context.startActivity(intent)
            }
        }
    }
}
