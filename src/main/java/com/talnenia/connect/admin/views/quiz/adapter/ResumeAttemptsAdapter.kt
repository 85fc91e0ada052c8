/*
 * Lists RespLiveTracking entries as resumable attempts, reusing the student row layout with a
 * Resume button on every row. Each row shows the user's name and a coloured initial badge. The
 * badge colours come from two parallel four-entry palettes chosen by position modulo 4. A tap on
 * the button passes the bound position to the EventListeners callback, which acts on it.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TextUtils

class ResumeAttemptsAdapter(
    val context: Context,
    val list: List<RespLiveTracking>,
    val mListener: EventListeners
): RecyclerView.Adapter<ResumeAttemptsAdapter.VieHolder>() {

    /**
     * Paired with letterColors at the same index. Both lists keep four entries so the % 4 lookups
     * stay in range.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )

    private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStudentLetter: TextView = itemView.findViewById(com.abc.connect.R.id.tvStudentLetter)
        val tvStudentTitle: TextView = itemView.findViewById(com.abc.connect.R.id.tvStudentTitle)
        val btnViewStudent: MaterialButton = itemView.findViewById(com.abc.connect.R.id.btnViewStudent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.btnViewStudent.text = "Resume"
        // `users` may be null for an item; the title is then left blank.
        holder.tvStudentTitle.text=list[position].users?.name?:""
        // For example, position 7 gives 7 % 4 = 3, so both the letter colour and the background
        // come from the fourth palette entry.
        holder.tvStudentLetter.setTextColor(Color.parseColor(letterColors[position%4]))
        holder.tvStudentLetter.background = context.resources.getDrawable(bgColors[position%4])
        // With users null, the letter text is not set. With users present but name null, an empty
        // string is passed to getSingleInitial.
        if(list[position].users!=null){holder.tvStudentLetter.text = TextUtils.getSingleInitial(list[position].users?.name?:"")}

        // The listener receives the index into list captured at bind time.
        holder.btnViewStudent.setOnClickListener {
            mListener.click(position)
        }
    }
}
