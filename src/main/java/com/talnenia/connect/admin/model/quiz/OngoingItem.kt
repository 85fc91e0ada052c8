package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable because the quiz screens pass it in a Bundle under "quizitem".
 */
data class OngoingItem(
    @SerializedName("quizDetails")
    val quizDetails: QuizDetails? = null,
    @SerializedName("scheduleStart")
    val scheduleStart: String? = null,
    @SerializedName("scheduleEnd")
    val scheduleEnd: String? = null
) : Serializable
