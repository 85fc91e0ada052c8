/*
 * Reply to the notification request that names no student, holding only the server's message.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespSendMultipleNotifications(
    @SerializedName("message")
    val message: String? = null
)
