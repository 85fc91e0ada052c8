package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName

/**
 * One course with its subjects.
 */
data class SubjectsPojo(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("subjects")
    val subjects: List<Subjects> = emptyList(),
)
