/*
 * The questions of one quiz, as returned by getQuizById.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

data class QuizSingle(
    @SerializedName("questions")
    val questions: List<Question> = emptyList(),
)
