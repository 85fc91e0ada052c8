/*
 * Holds a single days value, kept as a nullable string.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class StreakDay(
    @SerializedName("days")
    val days: String? = null,
)
