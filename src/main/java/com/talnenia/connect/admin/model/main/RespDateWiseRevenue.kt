package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

/**
 * Revenue rows for the chart of each range: by hour for a day, by weekday name for a week, by day
 * of the month for a month and by month name for a year. Several rows can share one key.
 */
data class RespDateWiseRevenue(
    @SerializedName("dailyCount")
    val dailyCount: List<DailyCount>? = null,
    @SerializedName("weeklyCount")
    val weeklyCount: List<WeeklyCount>? = null,
    @SerializedName("monthlyCount")
    val monthlyCount: List<MonthlyCount>? = null,
    @SerializedName("yearlyCount")
    val yearlyCount: List<YearlyCount>? = null
) {
    data class DailyCount(
        @SerializedName("hour")
        val hour: String? = null,
        @SerializedName("amount")
        val amount: Int? = null
    )

    data class WeeklyCount(
        @SerializedName("week")
        val week: String? = null,
        @SerializedName("amount")
        val amount: Int? = null
    )

    data class MonthlyCount(
        @SerializedName("day")
        val day: String? = null,
        @SerializedName("amount")
        val amount: Int? = null
    )

    data class YearlyCount(
        @SerializedName("month")
        val month: String? = null,
        @SerializedName("amount")
        val amount: Int? = null
    )
}
