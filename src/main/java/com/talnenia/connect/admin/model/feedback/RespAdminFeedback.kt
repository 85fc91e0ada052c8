/*
 * Feedback reply that carries only the server's message, under the key messages.
 */
package com.talnenia.connect.admin.model.feedback

import com.google.gson.annotations.SerializedName

data class RespAdminFeedback(
    @SerializedName("messages")
    val messages: String? = null
)
