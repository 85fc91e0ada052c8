package com.talnenia.connect.model.qod

import com.google.gson.annotations.SerializedName

/**
 * dailyDoseType is 1 for a quiz, 2 for the question of the day; date is yyyy-MM-dd.
 */
data class ReqStoreDailyActivity(
    @SerializedName("courseId")
    var courseId: String? = null,
    @SerializedName("dailyDoseType")
    var dailyDoseType: Int? = null,
    @SerializedName("date")
    var date: String? = null
)
