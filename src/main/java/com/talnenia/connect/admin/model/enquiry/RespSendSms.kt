/*
 * Reply holding just the server's message, or null without it.
 */
package com.talnenia.connect.admin.model.enquiry

import com.google.gson.annotations.SerializedName

data class RespSendSms(
    @SerializedName("message")
    val message: String? = null
)
