/*
 * Two counts, challenges created and challenges accepted, each null when its key is absent.
 */
package com.talnenia.connect.model.otheruser

import com.google.gson.annotations.SerializedName

data class ChallengeData(
    @SerializedName("challengeCreated")
    val challengeCreated: Int? = null,
    @SerializedName("accepted")
    val accepted: Int? = null
)
