/*
 * Reply to a homework update, holding only the server's message text.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespAssignmentUpdate(
    @SerializedName("message")
    val message: String? = null
)
