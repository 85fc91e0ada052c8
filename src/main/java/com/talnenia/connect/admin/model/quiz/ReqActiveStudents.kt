/*
 * Request body naming the quiz whose active students are requested.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName

data class ReqActiveStudents(
    @SerializedName("quizId")
    val quizId: String? = null
)
