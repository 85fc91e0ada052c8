package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

/**
 * One practice or challenge question: its text, its options and the index of the right one.
 */
data class PracticeQuestionItem(
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("question")
    val question: String = "",
    @SerializedName("options")
    val options: List<String> = emptyList(),
    @SerializedName("answer")
    val answer: Int = -1,
)
