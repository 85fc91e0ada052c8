package com.talnenia.connect.admin.model.doubts

import com.google.gson.annotations.SerializedName

/**
 * One doubt in the admin's list: what AdminDoubtsAdapter shows and filters on (subject and chapter
 * ids, answered or not).
 */
data class DoubtData(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("askedBy")
    val askedBy: AskedBy? = null,
    @SerializedName("subject")
    val subject: String? = null,
    @SerializedName("chapter")
    val chapter: String? = null,
    @SerializedName("solutions")
    val solutions: List<Solution>? = null
)
