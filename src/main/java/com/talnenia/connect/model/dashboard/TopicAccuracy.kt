package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

/**
 * accuracy is a percentage, 0 to 100.
 */
data class TopicAccuracy(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("accuracy")
    val accuracy: Double? = null
)
