package com.talnenia.connect.model.quiz

import com.google.gson.annotations.SerializedName

/**
 * The last answer together with the finish; type is "mobile".
 */
data class ReqFinishQuiz(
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
    var responseTime: Long? = null,
    @SerializedName("type")
    var type: String? = null
)
