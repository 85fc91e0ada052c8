/*
 * Keeps two lists: allDoubts, the last full set handed to updateDoubtsList, and list, the filtered
 * rows actually bound. Every change, whether a new set, a new filter or a cleared filter, goes
 * through show, which rebuilds list from allDoubts with the current filter and redraws all rows.
 * Each row shows title, description, asker and answer count, and a tap starts AnswerDoubtActivity
 * with the doubt's _id.
 */
package com.talnenia.connect.admin.views.doubts

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.doubts.DoubtData

/**
 * The organisation's doubts, narrowed by the filter the admin applied (kept across list updates).
 * Tapping a doubt opens AnswerDoubtActivity for it.
 */
class AdminDoubtsAdapter(
    val context: Context,
    val list: ArrayList<DoubtData>
) : RecyclerView.Adapter<AdminDoubtsAdapter.ViewHolder>() {

    /**
     * The unfiltered source; list is only ever a filtered copy of it, so filtering again needs no
     * refetch.
     */
    private val allDoubts = arrayListOf<DoubtData>()
    /**
     * Null means no filter; kept so that a later updateDoubtsList is narrowed the same way.
     */
    private var doubtFilter: FilterBottomSheet.DoubtFilter? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDoubtTitle: TextView = itemView.findViewById(R.id.tvDoubtTitle)
        val tvDoubtDescription: TextView = itemView.findViewById(R.id.tvDoubtDescription)
        val tvDoubtAskedBy: TextView = itemView.findViewById(R.id.tvDoubtAskedBy)
        val tvDoubtAnswers: TextView = itemView.findViewById(R.id.tvDoubtAnswers)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_admin_doubt, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val doubt = list[position]
        holder.tvDoubtTitle.text = doubt.title
        holder.tvDoubtDescription.text = doubt.description
        holder.tvDoubtAskedBy.text = doubt.askedBy?.name
        // A missing solutions list counts as zero answers; for example, three solutions give "3
        // answered".
        val answers = doubt.solutions?.size ?: 0
        holder.tvDoubtAnswers.text = if (answers == 0) "Not answered" else "$answers answered"
        holder.itemView.setOnClickListener {
            val intent = Intent(context, AnswerDoubtActivity::class.java)
            // The key comes from AdminDoubtAnswerAdapter, so sender and receiver use the same
            // name.
            intent.putExtra(AdminDoubtAnswerAdapter.KEY_DOUBT_ID, doubt._id)
            context.startActivity(intent)
        }
    }

    fun updateDoubtsList(doubts: List<DoubtData>) {
        allDoubts.clear()
        allDoubts.addAll(doubts)
        show()
    }

    /**
     * Keeps the doubts of the filter's subject and chapter (each when set), answered ("1") or not
     * ("2"); a blank answer type keeps both.
     */
    fun applyFilter(filter: FilterBottomSheet.DoubtFilter) {
        doubtFilter = filter
        show()
    }

    fun clearFilter() {
        doubtFilter = null
        show()
    }

    /**
     * List is cleared and refilled rather than replaced, since it is the same ArrayList that
     * getItemCount and onBindViewHolder read.
     */
    private fun show() {
        val filter = doubtFilter
        list.clear()
        list.addAll(allDoubts.filter { doubt ->
            val answered = !doubt.solutions.isNullOrEmpty()
            // Each condition passes when its filter field is blank; for example, a filter with
            // subject S, a blank chapter and ANSWERED keeps only the answered doubts whose subject
            // equals S, whatever their chapter.
            filter == null || ((filter.subject.isBlank() || filter.subject == doubt.subject)
                    && (filter.chapter.isBlank() || filter.chapter == doubt.chapter)
                    && when (filter.answType) {
                        FilterBottomSheet.ANSWERED -> answered
                        FilterBottomSheet.UNANSWERED -> !answered
                        else -> true
                    })
        })
        notifyDataSetChanged()
    }
}
