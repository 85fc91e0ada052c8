/*
 * Request body naming the organisation, the homework and the single student a notification about
 * it is meant for.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class ReqSendIndividualNotifications(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("assignmentId")
    var assignmentId: String? = null,
    @SerializedName("studentId")
    var studentId: String? = null
)
