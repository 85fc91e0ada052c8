/*
 * Request body naming the lecture to delete within an organisation.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqLectureDelete(
    @SerializedName("lectureId")
    var lectureId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
