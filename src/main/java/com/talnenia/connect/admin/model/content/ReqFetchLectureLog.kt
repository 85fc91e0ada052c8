/*
 * Request body asking for the view log of one lecture within an organisation.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqFetchLectureLog(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("lectureId")
    var lectureId: String? = null
)
