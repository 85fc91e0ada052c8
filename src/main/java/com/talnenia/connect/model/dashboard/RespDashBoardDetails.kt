package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

/**
 * dailyDose and doubts are read but never typed by use, so they stay Any.
 */
data class RespDashBoardDetails(
    @SerializedName("dailyDose")
    val dailyDose: Any? = null,
    @SerializedName("doubts")
    val doubts: Any? = null,
    @SerializedName("upcommingQuiz")
    val upcommingQuiz: UpcommingQuiz? = null,
    @SerializedName("topicAccuracy")
    val topicAccuracy: TopicAccuracy? = null
)
