/*
 * Gson reads only the message key here; absent, it stays null.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespResumeAttempt(
    @SerializedName("message")
    val message: String? = null
)
