/*
 * A plain reply with a message and a questionId. Both are empty strings when absent.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class SuccessResponse(
    @SerializedName("message")
    val message: String = "",

    @SerializedName("questionId")
    val questionId: String = "",
)
