/*
 * One entry of fetchCombinedChartData's list: a name with its response time and accuracy, each
 * possibly null.
 */
package com.talnenia.connect.model.stats.combinedchart

import com.google.gson.annotations.SerializedName

data class RespCombinedChart(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("responseTime")
    val responseTime: Double? = null,
    @SerializedName("accuracy")
    val accuracy: Double? = null
)
