/*
 * Request body naming, by quizId, the quiz to be cloned.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName

data class ReqCloneQuiz(
    @SerializedName("quizId")
    val quizId: String? = null
)
