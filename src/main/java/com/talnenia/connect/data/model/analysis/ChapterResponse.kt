package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

/**
 * The chapters of one subject.
 */
data class ChapterResponse(
    @SerializedName("chapters")
    val chapters: List<Chapters> = emptyList(),
)
