/*
 * Request body with a quiz id and the users it applies to; both are vals, fixed at construction.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqResumeAttempt(
    @SerializedName("quizId")
    val quizId: String? = null,
    @SerializedName("userIds")
    val userIds: List<String>? = null
)
