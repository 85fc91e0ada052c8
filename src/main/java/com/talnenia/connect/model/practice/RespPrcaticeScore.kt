/*
 * A chapter name with its percent, read as a nullable Double.
 */
package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

data class RespPrcaticeScore(
    @SerializedName("chapter")
    val chapter: String? = null,
    @SerializedName("percent")
    val percent: Double? = null
)
