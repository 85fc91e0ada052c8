package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName
import com.talnenia.connect.model.ResponsesItem

/**
 * An attempt of a quiz as the server keeps it. Beginning a quiz that has an unfinished attempt
 * with time left gives that attempt back with resume set, its responses so far and timeLeft in
 * whole minutes.
 */
data class AttemptId(
    @SerializedName("_id")
    val id: String = "",

    @SerializedName("resume")
    val resume: Boolean = false,

    @SerializedName("timeLeft")
    val timeLeft: Long = 0,

    @SerializedName("responses")
    val responses: List<ResponsesItem> = emptyList(),
)
