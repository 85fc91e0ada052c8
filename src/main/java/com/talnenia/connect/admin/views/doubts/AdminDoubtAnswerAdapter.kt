/*
 * Binds one Solution per row: its trimmed text, the answerer's name, and an image loaded by
 * Picasso that is hidden when there is none. The adapter works directly on the list it is given,
 * and updateList refills that same list before redrawing every row.
 */
package com.talnenia.connect.admin.views.doubts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.doubts.Solution

/**
 * The answers to one doubt: text, the image if any, and who answered.
 */
class AdminDoubtAnswerAdapter(
    val context: Context,
    val list: ArrayList<Solution>
) : RecyclerView.Adapter<AdminDoubtAnswerAdapter.ViewHolder>() {

    /**
     * Shared with AdminDoubtsAdapter, which puts the doubt's _id under this key when it opens
     * AnswerDoubtActivity.
     */
    companion object {
        /** The extra that names the doubt AnswerDoubtActivity shows. */
        const val KEY_DOUBT_ID = "doubtId"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAnswerText: TextView = itemView.findViewById(R.id.tvAnswerText)
        val tvAnsweredBy: TextView = itemView.findViewById(R.id.tvAnsweredBy)
        val imgAnswerImage: ImageView = itemView.findViewById(R.id.imgAnswerImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_admin_doubt_answer, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val solution = list[position]
        holder.tvAnswerText.text = solution.solution?.trim()
        holder.tvAnsweredBy.text = solution.answeredBy?.name
        // A null, empty or whitespace-only image counts as none.
        if (!solution.image.isNullOrBlank()) {
            holder.imgAnswerImage.visibility = View.VISIBLE
            Picasso.get().load(solution.image).into(holder.imgAnswerImage)
        } else {
            // Set on every bind because holders are recycled: without it, a row with no image
            // would keep the visibility and picture of the row bound there before.
            holder.imgAnswerImage.visibility = View.GONE
        }
    }

    /**
     * Clears and refills the constructor's list in place, so the caller's ArrayList, being that
     * same object, changes too; notifyDataSetChanged then redraws every row.
     */
    fun updateList(solutions: List<Solution>) {
        list.clear()
        list.addAll(solutions)
        notifyDataSetChanged()
    }
}
