package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

/**
 * The quizzes of a batch, split by whether they run now, start later or have ended.
 */
data class QuizzesPojo(
    @SerializedName("ongoing")
    val ongoing: List<Quiz> = emptyList(),

    @SerializedName("upcoming")
    val upcoming: List<Quiz> = emptyList(),

    @SerializedName("completed")
    val completed: List<Quiz> = emptyList(),
)
