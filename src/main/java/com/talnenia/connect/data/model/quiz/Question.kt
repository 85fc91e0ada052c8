package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

/**
 * A passage holds its sub-questions in questions; other questions leave it empty.
 */
data class Question(
    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("body")
    val body: String? = null,

    @SerializedName("questions")
    val questions: List<Question> = emptyList(),
)
