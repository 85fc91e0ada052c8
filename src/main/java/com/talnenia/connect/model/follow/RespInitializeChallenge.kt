/*
 * Reads the practice attempt id from the JSON key practiceAttemptId.
 */
package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

data class RespInitializeChallenge(
    @SerializedName("practiceAttemptId")
    val practiceAttemptId: String? = null
)
