/*
 * Lists students of a batch, each row showing a name, a coloured initials badge and actions chosen
 * by flag. With flag 0 the row keeps approve and reject buttons, and each click goes to
 * ApproveClickListener or RejectClickListener with this holder, the user and the position. With
 * any other flag only a restore button shows, wired to RestoreClickListener. The badge style
 * cycles through four pairs by position.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.utils.TextUtils

class PendingStudentAdapter(
    private val studentList: List<RespStudentsInBatch.User>,
    private val context: Context,
    private val flag: Int
) : RecyclerView.Adapter<PendingStudentAdapter.PendingVH>() {

    inner class PendingVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read by the same index as letterColors, so entry i of each belongs together. Both need
         * four entries to match the position % 4 in bindData.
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
         * position is the bind-time adapter position and is handed on unchanged to whichever
         * listeners this mode sets.
         */
        fun bindData(user: RespStudentsInBatch.User, position: Int) {

            if (flag == 0) {
                itemView.findViewById<ImageButton>(R.id.ibApprove)
                    .setOnClickListener(ApproveClickListener(this, user, position))
                itemView.findViewById<ImageButton>(R.id.ibReject)
                    .setOnClickListener(RejectClickListener(this, user, position))

            } else {

                // In any non-zero flag mode, approve and reject are hidden and restore becomes the
                // row's only action.
                itemView.findViewById<ImageButton>(R.id.ibRestore).apply {
                    visibility = View.VISIBLE
                }

                itemView.findViewById<ImageButton>(R.id.ibApprove).apply {
                    visibility = View.GONE
                }
                itemView.findViewById<ImageButton>(R.id.ibReject).apply {
                    visibility = View.GONE
                }
                itemView.findViewById<ImageButton>(R.id.ibRestore)
                    .setOnClickListener(RestoreClickListener(this, user, position))

            }


            // users may be null, which leaves the title null and makes the initials come from an
            // empty string.
            itemView.findViewById<TextView>(R.id.tvStudentTitle).text = user.users?.name
            // position % 4 picks the style: row 5 gives 5 % 4 = 1, so the second letter colour and
            // second drawable. Rows 1, 5 and 9 look alike.
            itemView.findViewById<TextView>(R.id.tvStudentLetter)
                .setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvStudentLetter).background =
                itemView.resources.getDrawable(bgColors[position % 4])
            itemView.findViewById<TextView>(R.id.tvStudentLetter).text =
                TextUtils.getInitials(user.users?.name ?: "")

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingVH {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_pending_student, parent, false)
        return PendingVH(view)
    }

    override fun onBindViewHolder(holder: PendingVH, position: Int) {
        val student = studentList[position]
        holder.bindData(student, position)
    }

    override fun getItemCount(): Int = studentList.size

}
