package com.talnenia.connect.model.leave

import com.google.gson.annotations.SerializedName

data class ReqMyLeave(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("userId")
    var userId: String? = null
)
