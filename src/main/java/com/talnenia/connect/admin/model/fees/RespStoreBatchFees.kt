package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

/**
 * The key is "messages", plural, unlike the other fee responses.
 */
data class RespStoreBatchFees(
    @SerializedName("messages")
    val messages: String? = null
)
