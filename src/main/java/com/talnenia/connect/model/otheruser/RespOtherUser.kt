package com.talnenia.connect.model.otheruser

import com.google.gson.annotations.SerializedName

/**
 * followers and batches are counts.
 */
data class RespOtherUser(
    @SerializedName("personalData")
    val personalData: PersonalData? = null,
    @SerializedName("followers")
    val followers: Int? = null,
    @SerializedName("batches")
    val batches: Int? = null,
    @SerializedName("doubts")
    val doubts: Doubts? = null,
    @SerializedName("practice")
    val practice: Practice? = null,
    @SerializedName("challengeData")
    val challengeData: ChallengeData? = null
)
