/*
 * Request body naming one attachment to detach from a homework, with the homework's and
 * organisation's ids.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class ReqUnlinkAttachment(
    @SerializedName("assignmentId")
    var assignmentId: String? = null,
    @SerializedName("attachmentId")
    var attachmentId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
