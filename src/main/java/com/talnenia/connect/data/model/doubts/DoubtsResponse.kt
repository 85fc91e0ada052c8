/*
 * A reply holding only a message string.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class DoubtsResponse(
    @SerializedName("message")
    val message: String = "",
)
