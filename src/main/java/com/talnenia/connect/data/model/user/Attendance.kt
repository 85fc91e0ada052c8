/*
 * One day: a date string and whether the student was present. A missing present field reads false.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class Attendance(
    @SerializedName("date")
    val date: String = "",

    @SerializedName("present")
    val present: Boolean = false,
)
