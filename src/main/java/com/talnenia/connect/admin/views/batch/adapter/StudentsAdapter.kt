/*
 * Shows the students of a batch, one row each with a name, an initials badge and a view button.
 * Each bind cycles the badge style by position modulo four. The button click goes to
 * ViewStudentClickListener with the row view, the holder, the user and the position. batchId is a
 * public property that nothing in this file reads.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.utils.TextUtils

class StudentsAdapter(
    private val studentsList: List<RespStudentsInBatch.User>,
    private val context: Context,
    val batchId: String
) : RecyclerView.Adapter<StudentsAdapter.StudentVH>() {

    inner class StudentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Pairs by index with letterColors, with four of each to match position % 4.
         */
        private val bgColors = listOf(
            R.drawable.admin_red_circle_bg,
            R.drawable.admin_blue_circle_bg,
            R.drawable.admin_green_circle_bg,
            R.drawable.admin_yellow_circle_bg
        )

        private val letterColors = listOf(
            "#991938",
            "#1C3385",
            "#084307",
            "#875100"
        )

        /**
         * The listener is created anew on every bind, so a recycled row never keeps the previous
         * student's handler.
         */
        fun bindData(user: RespStudentsInBatch.User, position: Int) {
            itemView.findViewById<TextView>(R.id.tvStudentTitle).text = user.users?.name

            // Row 6 gives 6 % 4 = 2, so the third text colour and third badge drawable. The
            // pattern repeats every four rows.
            itemView.findViewById<TextView>(R.id.tvStudentLetter)
                .setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvStudentLetter).background =
                itemView.resources.getDrawable(bgColors[position % 4])
            // A null name falls back to an empty string here, while the title above shows it as
            // null.
            itemView.findViewById<TextView>(R.id.tvStudentLetter).text =
                TextUtils.getInitials(user.users?.name ?: "")

            itemView.findViewById<MaterialButton>(R.id.btnViewStudent).setOnClickListener(
                ViewStudentClickListener(itemView, this, user, position)
            )

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentVH {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_student, parent, false)
        return StudentVH(view)
    }

    override fun onBindViewHolder(holder: StudentVH, position: Int) {
        val student = studentsList[position]
        holder.bindData(student, position)
    }

    override fun getItemCount(): Int = studentsList.size

}
