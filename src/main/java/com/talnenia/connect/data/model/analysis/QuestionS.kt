package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable because it is put in a fragment's arguments; a passage holds its sub-questions
 * in questions.
 */
data class QuestionS(
    @SerializedName("body")
    val body: String = "",

    @SerializedName("questionType")
    val questionType: String? = null,

    @SerializedName("options")
    val options: List<OptionsItem> = emptyList(),

    @SerializedName("responses")
    val responses: List<String> = emptyList(),

    @SerializedName("attmptedAnswer")
    val attmptedAnswer: String? = null,

    @SerializedName("isVisit")
    val isVisit: Boolean = false,

    @SerializedName("isCorrect")
    val isCorrect: Boolean = false,

    @SerializedName("marks")
    val marks: Int = 0,

    @SerializedName("responseTime")
    val responseTime: Int? = null,

    @SerializedName("solution")
    val solution: String = "",

    @SerializedName("questions")
    val questions: List<QuestionS> = emptyList(),
) : Serializable
