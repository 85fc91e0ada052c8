package com.talnenia.connect.admin.model.attendance

import com.google.gson.annotations.SerializedName

data class RespFetchBatchAttendance(
    @SerializedName("userDetails")
    val userDetails: List<UserDetail>? = null
) {
    /**
     * One student's mark on the day; _id names this mark in an update.
     */
    data class UserDetail(
        @SerializedName("_id")
        val _id: String? = null,

        @SerializedName("userId")
        val userId: String? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("present")
        val present: Boolean? = null
    )
}
