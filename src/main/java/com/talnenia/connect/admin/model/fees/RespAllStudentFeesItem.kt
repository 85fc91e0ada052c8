/*
 * One student in the all-fees reply: the student's id and name, plus that student's installments
 * as ResponseItem entries under response.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class RespAllStudentFeesItem(
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("userName")
    val userName: String? = null,
    @SerializedName("response")
    val response: List<ResponseItem>? = null
)
