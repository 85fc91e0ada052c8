/*
 * Request body naming the homework to delete and the organisation it belongs to.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class ReqDeleteAssignment(
    @SerializedName("assignmentId")
    var assignmentId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
