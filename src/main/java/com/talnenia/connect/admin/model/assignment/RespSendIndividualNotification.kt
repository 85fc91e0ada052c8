/*
 * Reply to notifying one student, holding only the server's message.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespSendIndividualNotification(
    @SerializedName("message")
    val message: String? = null
)
