/*
 * Shows each stored mark with a present box drawn from that mark's present value and keeps no
 * state of its own. Every change calls onUpdate on AttendanceMarkActivity's static
 * attendanceMarkInterface at once with the mark's id, name and new status, so the screen decides
 * how to send it.
 */
package com.talnenia.connect.admin.views.attendance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.material.checkbox.MaterialCheckBox
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.views.attendance.activity.AttendanceMarkActivity

/**
 * The marks already kept for the day. Changing a box sends that mark's new status at once.
 */
class AttendanceUpdateAdapter(
    private val userList: List<RespFetchBatchAttendance.UserDetail>,
    private val context: Context
) : RecyclerView.Adapter<AttendanceUpdateAdapter.UpdateVH>() {

    inner class UpdateVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(user: RespFetchBatchAttendance.UserDetail) {
            itemView.findViewById<TextView>(R.id.tvStudentName).text = user.name
            val cbPresent = itemView.findViewById<MaterialCheckBox>(R.id.cbPresent)
            // Detached first, so setting isChecked on a reused holder does not report a change
            // nobody made.
            cbPresent.setOnCheckedChangeListener(null)
            // A null present counts as absent.
            cbPresent.isChecked = user.present == true
            cbPresent.setOnCheckedChangeListener { _, checked ->
                AttendanceMarkActivity.attendanceMarkInterface.onUpdate(user._id ?: "", user.name ?: "", checked)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpdateVH =
        UpdateVH(LayoutInflater.from(context).inflate(R.layout.item_attendance_student, parent, false))

    override fun onBindViewHolder(holder: UpdateVH, position: Int) = holder.bindData(userList[position])

    override fun getItemCount(): Int = userList.size
}
