/*
 * Reply to a pending-students request, holding only the server's message.
 */
package com.talnenia.connect.admin.model.batch

import com.google.gson.annotations.SerializedName

data class RespApprovePendingStudents(
    @SerializedName("message")
    val message: String? = null
)
