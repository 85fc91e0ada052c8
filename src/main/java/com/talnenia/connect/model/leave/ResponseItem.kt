package com.talnenia.connect.model.leave

import com.google.gson.annotations.SerializedName

/**
 * status is "0" pending, "1" approved or "2" rejected.
 */
data class ResponseItem(
    @SerializedName("from")
    val from: String? = null,
    @SerializedName("to")
    val to: String? = null,
    @SerializedName("reason")
    val reason: String? = null,
    @SerializedName("status")
    val status: String? = null
)
