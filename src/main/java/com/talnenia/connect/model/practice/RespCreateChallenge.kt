/*
 * Reads a challenge id and a message; either is null when absent.
 */
package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

data class RespCreateChallenge(
    @SerializedName("challengeId")
    val challengeId: String? = null,
    @SerializedName("message")
    val message: String? = null
)
