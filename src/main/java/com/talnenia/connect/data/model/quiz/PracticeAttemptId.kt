/*
 * Holds the id of a practice attempt, empty by default.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

data class PracticeAttemptId(
    @SerializedName("practiceAttemptId")
    val practiceAttemptId: String = "",
)
