package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

/**
 * The submissions made to one homework.
 */
data class ReqAssignmentDetails(
    @SerializedName("assignmentId")
    var assignmentId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
