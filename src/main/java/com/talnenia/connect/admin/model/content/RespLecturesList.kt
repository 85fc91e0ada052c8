/*
 * One lecture as listed. created_at is kept as the raw string, unparsed, and any key missing from
 * the JSON leaves its field null.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespLecturesList(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("duration")
    val duration: Int? = null,
    @SerializedName("videoUrl")
    val videoUrl: String? = null,
    @SerializedName("created_at")
    val created_at: String? = null
)
