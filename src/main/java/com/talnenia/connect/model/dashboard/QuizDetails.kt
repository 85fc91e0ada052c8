package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

/**
 * duration is in minutes.
 */
data class QuizDetails(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("duration")
    val duration: Int? = null
)
