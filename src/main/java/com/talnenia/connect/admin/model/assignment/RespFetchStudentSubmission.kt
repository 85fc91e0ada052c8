package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespFetchStudentSubmission(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("attachements")
    val attachements: List<Attachement>? = null
) {
    /**
     * Only handed to AssignmentSubmissionAdapter, which is not in the app yet, so no field of it
     * is read.
     */
    class Attachement
}
