/*
 * Lecture log reply: visitBy is a single VisitBy object carrying one name, not a list, and count
 * is a nullable Int.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespFetchLectureLogNew(
    @SerializedName("visitBy")
    val visitBy: VisitBy? = null,
    @SerializedName("count")
    val count: Int? = null
)
