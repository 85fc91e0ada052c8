package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

/**
 * One student's submission, by its id.
 */
data class ReqStudentAssignmentDetails(
    @SerializedName("studentId")
    var studentId: String? = null,
    @SerializedName("submissionId")
    var submissionId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
