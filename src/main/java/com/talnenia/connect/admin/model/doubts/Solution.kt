package com.talnenia.connect.admin.model.doubts

import com.google.gson.annotations.SerializedName

/**
 * One answer to a doubt, as AdminDoubtAnswerAdapter shows it.
 */
data class Solution(
    @SerializedName("solution")
    val solution: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("answeredBy")
    val answeredBy: AskedBy? = null,
    @SerializedName("created_at")
    val created_at: String? = null
)
