package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName
import com.talnenia.connect.data.model.analysis.OptionsItem

/**
 * A passage holds its sub-questions in questions; other questions leave it empty. questionType is
 * "MCQ", "SCQ", "Numeric" or "Passage"; the quiz is sent without the correct options.
 */
data class Question(
    @SerializedName("_id")
    val id: String = "",

    @SerializedName("body")
    val body: String? = null,

    @SerializedName("questions")
    val questions: List<Question> = emptyList(),

    @SerializedName("questionType")
    val questionType: String? = null,

    @SerializedName("options")
    val options: List<OptionsItem> = emptyList(),
)
