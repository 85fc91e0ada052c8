/*
 * Reply to deleting an installment, carrying only the server's message text.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class RespDeleteStudentFees(
    @SerializedName("message")
    val message: String? = null
)
