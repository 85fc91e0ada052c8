/*
 * Request body naming one attachment to remove from a student's submission, with the submission's
 * and organisation's ids.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class ReqDeleteStudentAttachment(
    @SerializedName("attachmentId")
    var attachmentId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("submissionId")
    var submissionId: String? = null
)
