/*
 * Shows one row per StudentLive in a live-tracking list. Each row has the student's name, a status
 * button reading Finished or Unfinished with its own text colour, and a coloured initial badge.
 * The badge background and letter colour come from two parallel four-entry palettes, picked by
 * position modulo 4, so consecutive rows cycle through the same four pairs. Rows get no click
 * handling here.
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
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.utils.TextUtils

class AdminLiveTrackAdapter(
    val context: Context,
    val list: List<StudentLive>
): RecyclerView.Adapter<AdminLiveTrackAdapter.VieHolder>() {

    /**
     * Used in step with letterColors at the same index. Both lists hold four entries to match the
     * % 4 used when binding.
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
        holder.tvStudentTitle.text=list[position].name
        // Every item's finished must be non-null, because the !! throws on null.
        if (list[position].finished!!) {
            holder.btnViewStudent.text = "Finished"
            holder.btnViewStudent.setTextColor(Color.parseColor("#27B171"))
        } else {
            holder.btnViewStudent.text = "Unfinished"
            holder.btnViewStudent.setTextColor(Color.parseColor("#DC644A"))
        }
        // For example, position 5 gives 5 % 4 = 1, so the row uses the second letter colour and
        // the second drawable. Positions 1, 5 and 9 all share that pair.
        holder.tvStudentLetter.setTextColor(Color.parseColor(letterColors[position%4]))
        holder.tvStudentLetter.background = context.resources.getDrawable(bgColors[position%4])
        // The name must be non-null here, since the !! throws on null. When the name is blank, the
        // letter text is left as it is.
        if(!list[position].name!!.isBlank()){
            holder.tvStudentLetter.text = TextUtils.getSingleInitial(list[position].name?:"")
        }
    }
}
