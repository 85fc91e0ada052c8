package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

/**
 * The questions of a practice attempt.
 */
data class PracticeQuestion(
    @SerializedName("questions")
    val questions: List<PracticeQuestionItem> = emptyList(),
)
