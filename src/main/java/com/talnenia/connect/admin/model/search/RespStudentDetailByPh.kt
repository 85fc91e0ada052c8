package com.talnenia.connect.admin.model.search

import com.google.gson.annotations.SerializedName

/**
 * One student found by a search (phone, name or roll number): the student and the class he is in.
 */
data class RespStudentDetailByPh(
    @SerializedName("user")
    val user: User? = null,
    @SerializedName("batch")
    val batch: Batch? = null
) {
    data class User(
        @SerializedName("_id")
        val _id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("phone")
        val phone: String? = null,
        @SerializedName("deletedAt")
        val deletedAt: String? = null
    )

    data class Batch(
        @SerializedName("_id")
        val _id: String? = null,
        @SerializedName("name")
        val name: String? = null
    )
}
