package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

/**
 * The homework of one batch of the organisation.
 */
data class ReqShowAssignments(
    @SerializedName("batchId")
    var batchId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
