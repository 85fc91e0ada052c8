package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

/**
 * One student's submission to a homework: marks and remarks are null until it is evaluated, and
 * maxMarks is the homework's (null when it has none).
 */
data class RespAssignmentDetails(
    @SerializedName("user")
    val user: User? = null,
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("submittedAt")
    val submittedAt: String? = null,
    @SerializedName("marks")
    val marks: Int? = null,
    @SerializedName("remarks")
    val remarks: String? = null,
    @SerializedName("maxMarks")
    val maxMarks: Int? = null
)
