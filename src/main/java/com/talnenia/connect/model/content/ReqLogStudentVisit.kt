/*
 * A lecture visit, given by lectureId and orgId. Both are null until set.
 */
package com.talnenia.connect.model.content

import com.google.gson.annotations.SerializedName

data class ReqLogStudentVisit(
    @SerializedName("lectureId")
    var lectureId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
