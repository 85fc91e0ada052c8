/*
 * The challenge and attempt ids with counts of correct and incorrect answers; the two counts
 * default to 0, not null.
 */
package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

data class ReqFinishChallenge(
    @SerializedName("challengeId")
    var challengeId: String? = null,
    @SerializedName("practiceAttemptId")
    var practiceAttemptId: String? = null,
    @SerializedName("correct")
    var correct: Int = 0,
    @SerializedName("incorrect")
    var incorrect: Int = 0
)
