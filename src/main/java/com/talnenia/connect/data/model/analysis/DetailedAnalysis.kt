package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

/**
 * Each question of an attempt with the student's responses, the correct options and the
 * solution; a message says when the solutions are held back.
 */
data class DetailedAnalysis(
    @SerializedName("message")
    val message: String = "",

    @SerializedName("questions")
    val questions: List<QuestionS> = emptyList(),
)
