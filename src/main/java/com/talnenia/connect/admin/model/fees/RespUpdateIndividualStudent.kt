/*
 * Reply to updating an installment, holding only the server's message under message.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class RespUpdateIndividualStudent(
    @SerializedName("message")
    val message: String? = null
)
