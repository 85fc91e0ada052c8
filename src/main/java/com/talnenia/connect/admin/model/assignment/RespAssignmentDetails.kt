package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespAssignmentDetails(
    @SerializedName("user")
    val user: User? = null
)
