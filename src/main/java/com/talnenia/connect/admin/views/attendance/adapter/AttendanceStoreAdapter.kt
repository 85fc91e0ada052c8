/*
 * presentIds keeps which students are ticked so a recycled row redraws its own state, and each
 * tick or untick is also reported through the static
 * AttendanceMarkActivity.attendanceMarkInterface, which must be set before the list is shown.
 * selectAll and deselectAll change only presentIds and redraw; because binding detaches the box
 * listener before setting the box, they report nothing to the screen.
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
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.attendance.activity.AttendanceMarkActivity

/**
 * The batch's students for a day not yet marked, each with a present box. A tick or untick is
 * handed to the screen, which keeps the marks it will store.
 */
class AttendanceStoreAdapter(
    private val studentList: List<RespStudentsInBatch.User>,
    private val context: Context,
    batchId: String
) : RecyclerView.Adapter<AttendanceStoreAdapter.StoreVH>() {

    /**
     * Starts empty, so every box begins unticked.
     */
    private val presentIds = HashSet<String>()

    inner class StoreVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(user: RespStudentsInBatch.User) {
            val userId = user.users?._id
            itemView.findViewById<TextView>(R.id.tvStudentName).text = user.users?.name
            val cbPresent = itemView.findViewById<MaterialCheckBox>(R.id.cbPresent)
            // Detached before isChecked is set, or reusing a holder would fire the previous row's
            // listener with this row's value.
            cbPresent.setOnCheckedChangeListener(null)
            cbPresent.isChecked = userId in presentIds
            cbPresent.setOnCheckedChangeListener { _, checked ->
                if (checked) presentIds.add(userId ?: "") else presentIds.remove(userId)
                // The screen gets the student's name, status and id along with the same checked
                // flag.
                AttendanceMarkActivity.attendanceMarkInterface.onChecked(
                    ReqStoreBatchAttendance.UserDetail(user.users?.name, checked, userId), checked
                )
            }
        }
    }

    fun selectAll() {
        // Students without an id are left out.
        studentList.forEach { it.users?._id?.let { id -> presentIds.add(id) } }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        presentIds.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreVH =
        StoreVH(LayoutInflater.from(context).inflate(R.layout.item_attendance_student, parent, false))

    override fun onBindViewHolder(holder: StoreVH, position: Int) = holder.bindData(studentList[position])

    override fun getItemCount(): Int = studentList.size
}
