/*
 * A quiz as the server lists it, read by Gson. Start, end and duration stay strings, and any field
 * missing from the JSON is null.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

data class Quiz(
    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("quizName")
    val quizName: String? = null,

    @SerializedName("quizStarts")
    val quizStarts: String? = null,

    @SerializedName("quizEnds")
    val quizEnds: String? = null,

    @SerializedName("quizDuration")
    val quizDuration: String? = null,
)
