/*
 * Request body for an organisation's quizzes, carrying only orgId.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName

data class ReqFetchQuiz(
    @SerializedName("orgId")
    val orgId: String? = null
)
