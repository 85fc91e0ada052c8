/*
 * Request body naming, by quizId, the quiz to be deleted.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName

data class ReqDeleteQuiz(
    @SerializedName("quizId")
    val quizId: String? = null
)
