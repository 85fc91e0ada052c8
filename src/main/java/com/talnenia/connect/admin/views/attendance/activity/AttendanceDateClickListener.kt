/*
 * Reads and writes AttendanceMarkActivity's startDate and attendanceDate directly, so that screen
 * owns the selected day. The picker opens on startDate in epoch milliseconds; confirming a day
 * stores it, formats it as yyyy-MM-dd for display, and triggers the batch-wise attendance fetch.
 */
package com.talnenia.connect.admin.views.attendance.activity

import android.view.View

import com.abc.connect.R
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.utils.getDate_yyyy_MM_dd

/**
 * Opens a date picker on the attendance day; a picked day becomes the screen's date and its
 * attendance is fetched.
 */
class AttendanceDateClickListener(private val activity: AttendanceMarkActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setTitleText(activity.getString(R.string.attendance_date))
            .setSelection(activity.startDate)
            .build()
        // The fields and text are set before the fetch is triggered; cancelling the picker leaves
        // them and the list unchanged.
        datePicker.addOnPositiveButtonClickListener { selection ->
            activity.startDate = selection
            activity.attendanceDate = getDate_yyyy_MM_dd(selection)
            activity.findViewById<TextInputEditText>(R.id.etAttendanceDate).setText(activity.attendanceDate)
            activity.callFetchBatchWiseAttendanceAPI()
        }
        datePicker.show(activity.supportFragmentManager, "DATE PICKER")
    }
}
