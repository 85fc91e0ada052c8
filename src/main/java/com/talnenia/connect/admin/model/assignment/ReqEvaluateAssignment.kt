/*
 * Request body grading one submission: the marks and remarks to record, sent with the submission's
 * and organisation's ids under these keys.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class ReqEvaluateAssignment(
    @SerializedName("submissionId")
    var submissionId: String? = null,
    @SerializedName("marks")
    var marks: Int? = null,
    @SerializedName("remarks")
    var remarks: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
