package com.talnenia.connect.model.stats.webchartstats

import com.google.gson.annotations.SerializedName

/**
 * acc is the subject's accuracy in percent.
 */
data class RespWebChartStats(
    @SerializedName("subject")
    val subject: String? = null,
    @SerializedName("acc")
    val acc: Double? = null
)
