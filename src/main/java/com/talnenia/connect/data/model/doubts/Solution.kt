package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

/**
 * One reply to a doubt: its text, an optional image, who gave it and when.
 */
data class Solution(
    @SerializedName("solution")
    val solution: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("answeredBy")
    val answeredBy: AskedBy = AskedBy(),
    @SerializedName("created_at")
    val created_at: String? = null,
)
