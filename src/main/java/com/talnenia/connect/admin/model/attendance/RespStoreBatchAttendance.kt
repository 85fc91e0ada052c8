/*
 * Reply to storing a day's attendance, holding only the server's message.
 */
package com.talnenia.connect.admin.model.attendance

import com.google.gson.annotations.SerializedName

data class RespStoreBatchAttendance(
    @SerializedName("message")
    val message: String? = null
)
