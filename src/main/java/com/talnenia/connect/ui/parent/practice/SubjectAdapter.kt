/*
 * Binds each Courses item to a row of item_practice_subject, showing its courseName and first
 * character. Taps go back to the caller as positions, so the caller looks the item up in its own
 * list.
 */
package com.talnenia.connect.ui.parent.practice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.utils.ChapterSelectListner

/**
 * Rows of subjects or chapters to practise, each with its first letter in a bubble; a tap is handed
 * to mListner by position.
 */
class SubjectAdapter(
    val context: Context?,
    val courses: List<Courses>,
    private val mListner: ChapterSelectListner
) : RecyclerView.Adapter<SubjectAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_practice_subject, parent, false))
    }

    override fun getItemCount(): Int = courses.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvSubjectName.text = courses[position].courseName
        // A null name gives an empty bubble, and "Algebra" gives "A".
        holder.tvSubjectBubble.text = (courses[position].courseName ?: "").take(1)
        // The position is captured when the row is bound, and callers index their own list with
        // it, so that list must match courses.
        holder.itemView.setOnClickListener { mListner.click(position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSubjectName: TextView = itemView.findViewById(R.id.tvSubjectName)
        val tvSubjectBubble: TextView = itemView.findViewById(R.id.tvSubjectBubble)
    }
}
