/*
 * Reply to a quiz deletion, carrying only the server's message.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName

data class RespDeleteQuiz(
    @SerializedName("message")
    val message: String? = null
)
