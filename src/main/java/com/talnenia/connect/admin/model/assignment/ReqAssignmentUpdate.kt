package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

/**
 * The homework's new details; its attachments are the ones it keeps after the change.
 */
data class ReqAssignmentUpdate(
    @SerializedName("assignmentId")
    var assignmentId: String? = null,
    @SerializedName("marks")
    var marks: Int? = null,
    @SerializedName("batches")
    var batches: List<String>? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("startDate")
    var startDate: String? = null,
    @SerializedName("endDate")
    var endDate: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("attachements")
    var attachements: List<AttachementsItem>? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
