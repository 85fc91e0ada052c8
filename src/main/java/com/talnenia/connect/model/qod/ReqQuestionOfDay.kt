package com.talnenia.connect.model.qod

import com.google.gson.annotations.SerializedName

/**
 * date is yyyy-MM-dd.
 */
data class ReqQuestionOfDay(
    @SerializedName("courseId")
    var courseId: String? = null,
    @SerializedName("date")
    var date: String? = null
)
