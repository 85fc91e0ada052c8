/*
 * Holds one challenge id under the JSON key challengeId; it is null until set.
 */
package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

data class ReqChallengeDetails(
    @SerializedName("challengeId")
    var challengeId: String? = null
)
