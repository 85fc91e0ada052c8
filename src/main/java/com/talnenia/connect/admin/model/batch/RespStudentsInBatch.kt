package com.talnenia.connect.admin.model.batch

import com.google.gson.annotations.SerializedName

/**
 * Each User wraps the student's account in its users field; organisations says whether the
 * student is active in each organisation, or his request to join it was rejected.
 */
data class RespStudentsInBatch(
    @SerializedName("users")
    val users: List<User?>? = null
) {
    data class User(
        @SerializedName("users")
        val users: Users? = null
    ) {
        data class Users(
            @SerializedName("_id")
            val _id: String? = null,

            @SerializedName("name")
            val name: String? = null,

            @SerializedName("organisations")
            val organisations: List<Organisation?>? = null
        ) {
            data class Organisation(
                @SerializedName("orgId")
                val orgId: String? = null,

                @SerializedName("active")
                val active: Boolean? = null,

                @SerializedName("rejected")
                val rejected: Boolean? = null
            )
        }
    }
}
