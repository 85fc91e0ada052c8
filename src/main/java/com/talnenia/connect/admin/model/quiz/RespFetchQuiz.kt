/*
 * Wraps the organisation's grouped Quiz under the JSON key quiz.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName

data class RespFetchQuiz(
    @SerializedName("quiz")
    val quiz: Quiz? = null
)
