/*
 * Reply to changing attendance marks, holding only the server's message.
 */
package com.talnenia.connect.admin.model.attendance

import com.google.gson.annotations.SerializedName

data class RespUpdateBatchAttendance(
    @SerializedName("message")
    val message: String? = null
)
