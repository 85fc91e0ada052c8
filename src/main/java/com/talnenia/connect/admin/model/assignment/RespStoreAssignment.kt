/*
 * Reply to storing a homework: the server's message and the new homework's id.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespStoreAssignment(
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("assignmentId")
    val assignmentId: String? = null
)
