/*
 * Reads only the reply's message text from the JSON key message.
 */
package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

data class RespFinishChallenge(
    @SerializedName("message")
    val message: String? = null
)
