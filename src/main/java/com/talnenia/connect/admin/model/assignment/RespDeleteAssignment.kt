/*
 * Reply to deleting a homework, holding only the server's message.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespDeleteAssignment(
    @SerializedName("message")
    val message: String? = null
)
