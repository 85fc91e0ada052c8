/*
 * Lists OngoingItem quiz schedules. Each row shows the quiz name and its start and end times,
 * converted from UTC to local time through TimeUtility and joined with " - ". The type string sets
 * the action button label for all rows, and taps report the bound position to the EventListeners
 * callback. The list is nullable in the constructor, but getItemCount asserts it is non-null, so a
 * real list must be supplied before the RecyclerView asks for a count.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TimeUtility

class AdminQuizAdapter(
    val context: Context,
    val list : List<OngoingItem>?,
    val type : String,
    val mListener : EventListeners
): RecyclerView.Adapter<AdminQuizAdapter.VieHolder>() {
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvQuizTitle: TextView = itemView.findViewById(com.abc.connect.R.id.tvQuizTitle)
        val btnViewQuiz : MaterialButton = itemView.findViewById(com.abc.connect.R.id.btnViewQuiz)
        val tvQuizTime : TextView = itemView.findViewById(com.abc.connect.R.id.tvQuizTime)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_quiz_adapter_layout, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // Only "completed" and "upcoming" set a label. Other types leave the button text
        // unchanged.
        when(type){
            "completed"->{
                holder.btnViewQuiz.text="Clone"
            }
            "upcoming"->{
                holder.btnViewQuiz.text="Delete"
            }
        }
        // Rows without `quizDetails` show an empty title and time.
        if (list?.get(position)!!.quizDetails != null) {
            holder.tvQuizTitle.text = list[position].quizDetails!!.name
            // When quizDetails is present, both scheduleStart and scheduleEnd must also be
            // non-null, because each is asserted before conversion.
            holder.tvQuizTime.text =
                TimeUtility.getLocalFromUTC(list[position].scheduleStart!!) +
                " - " +
                TimeUtility.getLocalFromUTC(list[position].scheduleEnd!!)

        } else {
            holder.tvQuizTitle.text = ""
            holder.tvQuizTime.text = ""
        }
        // The captured position is this bind's index into list, and that is what the listener
        // receives.
        holder.btnViewQuiz.setOnClickListener {
            mListener.click(position)
        }
    }

}
