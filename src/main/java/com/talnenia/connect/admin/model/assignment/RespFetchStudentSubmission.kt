/*
 * A student's submission as Gson reads it: its _id and its list of attached files, each of which
 * is null when its key is missing from the reply.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespFetchStudentSubmission(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("attachements")
    val attachements: List<Attachement>? = null
) {
    /**
     * A file the student has submitted, as AssignmentSubmissionAdapter shows it.
     */
    data class Attachement(
        @SerializedName("_id")
        val _id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("size")
        val size: String? = null,
        @SerializedName("url")
        val url: String? = null
    )
}
