/*
 * Lists who opened a lecture and how many times, reusing the item_student row. Each row shows the
 * visitor's name, a circle with their initials and a visit count, and the row's view-student
 * button is hidden. The circle's background and letter colour are picked by row position, so the
 * rows cycle through four styles.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.utils.TextUtils

class VideoLectureLogAdapter(
    private val logList: List<RespFetchLectureLogNew>,
    private val context: Context
) : RecyclerView.Adapter<VideoLectureLogAdapter.LogVH>() {

    inner class LogVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val bgColors = listOf(
            R.drawable.admin_red_circle_bg, R.drawable.admin_blue_circle_bg,
            R.drawable.admin_green_circle_bg, R.drawable.admin_yellow_circle_bg
        )
        /**
         * Kept in the same order as bgColors, so one index picks a matching background and letter
         * colour; both lists need four entries for the modulo in bindData.
         */
        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

        fun bindData(log: RespFetchLectureLogNew, position: Int) {
            itemView.findViewById<TextView>(R.id.tvStudentTitle).text = log.visitBy?.name

            // position % 4 picks the style: position 5 gives index 1, which is the second
            // background and letter colour, and position 8 wraps back to index 0.
            itemView.findViewById<TextView>(R.id.tvStudentLetter)
                .setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvStudentLetter)
                .background = itemView.resources.getDrawable(bgColors[position % 4])
            // A missing visitor or name gives an empty string here for the initials.
            itemView.findViewById<TextView>(R.id.tvStudentLetter)
                .text = TextUtils.getInitials(log.visitBy?.name ?: "")

            itemView.findViewById<TextView>(R.id.tvViewCount).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvViewCount).text =
                "Visited: ${log.count} times"
            itemView.findViewById<MaterialButton>(R.id.btnViewStudent).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogVH {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)
        return LogVH(itemView)
    }

    override fun onBindViewHolder(holder: LogVH, position: Int) {
        holder.bindData(logList[position], position)
    }

    override fun getItemCount(): Int = logList.size
}
