/*
 * Reply of registerNewUser, carrying only the server's message text.
 */
package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

data class RespSelfRegister(
    @SerializedName("message")
    val message: String? = null
)
