package com.talnenia.connect.data.model.archive

import com.google.gson.annotations.SerializedName

/**
 * One of the student's attempts of a quiz; the counts and marks are set once it is finished.
 */
data class ArchiveAttempt(
    @SerializedName("_id")
    val id: String = "",

    @SerializedName("startedAt")
    val startedAt: String = "",

    @SerializedName("finished")
    val finished: Boolean = false,

    @SerializedName("marks")
    val marks: Double = 0.0,

    @SerializedName("correct")
    val correct: Int = 0,

    @SerializedName("incorrect")
    val incorrect: Int = 0,

    @SerializedName("unattempted")
    val unattempted: Int = 0,
)
