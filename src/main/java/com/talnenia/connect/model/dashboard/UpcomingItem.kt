package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

/**
 * scheduleStart is a UTC time string.
 */
data class UpcomingItem(
    @SerializedName("quizDetails")
    val quizDetails: QuizDetails? = null,
    @SerializedName("scheduleStart")
    val scheduleStart: String? = null
)
