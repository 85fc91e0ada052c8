/*
 * Gson-mapped counts of correct and incorrect answers for one chapter id.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class EachChapter(
    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("correct")
    val correct: Int = 0,

    @SerializedName("inCorrect")
    val inCorrect: Int = 0,
)
