package com.talnenia.connect.model.quiz

import com.google.gson.annotations.SerializedName

/**
 * responseTime is in seconds; options holds the chosen option ids, answer a typed answer.
 */
data class ReqStoreQuizAnswer(
    @SerializedName("attemptId")
    var attemptId: String? = null,
    @SerializedName("quizId")
    var quizId: String? = null,
    @SerializedName("questionId")
    var questionId: String? = null,
    @SerializedName("questionType")
    var questionType: String? = null,
    @SerializedName("answer")
    var answer: String? = null,
    @SerializedName("options")
    var options: List<String>? = null,
    @SerializedName("responseTime")
    var responseTime: Long? = null
)
