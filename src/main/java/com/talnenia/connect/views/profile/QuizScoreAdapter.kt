package com.talnenia.connect.views.profile

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One row per score of a quiz as the server sends it (untyped): its marks, its correct, incorrect
 * and unattempted questions and when it was taken.
 */
class QuizScoreAdapter(private val context: Context, private val scores: List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = scores.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = TextView(context)
        row.setPadding(32, 32, 32, 32)
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val score = scores[position] as Map<*, *>
        fun count(name: String) = (score[name] as? Number)?.toInt() ?: 0
        (holder.itemView as TextView).text = "Attempt ${position + 1} (${score["startedAt"]}): ${score["marks"]} marks, " +
                "${count("correct")} correct, ${count("incorrect")} incorrect, ${count("unattempted")} unattempted"
    }
}
