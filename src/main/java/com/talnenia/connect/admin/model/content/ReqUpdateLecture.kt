/*
 * Request body renaming the lecture lectureId to newName.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqUpdateLecture(
    @SerializedName("lectureId")
    var lectureId: String? = null,
    @SerializedName("newName")
    var newName: String? = null
)
