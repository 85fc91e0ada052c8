package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

/**
 * totalRevenueProft (spelt so in the code that reads it) is the change against the previous
 * period, in percent.
 */
data class RespFetchLastWeekRevenueAmount(
    @SerializedName("totalRevenueProft")
    val totalRevenueProft: Double? = null
)
