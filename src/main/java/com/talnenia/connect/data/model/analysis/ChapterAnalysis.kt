package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

/**
 * The chapters of one subject in an attempt, each with its correct and incorrect answers.
 */
data class ChapterAnalysis(
    @SerializedName("subject")
    val subject: String = "",

    @SerializedName("chapters")
    val chapters: List<EachChapter> = emptyList(),
)
