/*
 * One element of getStudentAttendance's reply, holding its own list of days.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class UserAttendance(
    @SerializedName("attendance")
    val attendance: List<Attendance> = emptyList(),
)
