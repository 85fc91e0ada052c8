/*
 * A reply holding a url and a message string.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class UploadResponse(
    @SerializedName("url")
    val url: String = "",

    @SerializedName("message")
    val message: String = "",
)
