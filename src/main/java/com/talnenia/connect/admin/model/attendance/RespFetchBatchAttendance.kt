package com.talnenia.connect.admin.model.attendance

import com.google.gson.annotations.SerializedName

data class RespFetchBatchAttendance(
    @SerializedName("userDetails")
    val userDetails: List<UserDetail>? = null
) {
    data class UserDetail(
        @SerializedName("userId")
        val userId: String? = null
    )
}
