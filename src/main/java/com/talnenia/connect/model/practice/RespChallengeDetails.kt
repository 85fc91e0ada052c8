package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

/**
 * questions is only handed on to StoreList, so its items stay untyped.
 */
data class RespChallengeDetails(
    @SerializedName("questions")
    val questions: List<Any>? = null
)
