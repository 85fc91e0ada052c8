/*
 * Gson reads only the message key here; absent, it stays null.
 */
package com.talnenia.connect.admin.model.batch

import com.google.gson.annotations.SerializedName

data class RespSendMessage(
    @SerializedName("message")
    val message: String? = null
)
