/*
 * Request body asking for the lectures of one section.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqLecturesList(
    @SerializedName("sectionId")
    var sectionId: String? = null
)
