package com.talnenia.connect.model.profile

import com.google.gson.annotations.SerializedName

data class ReqFetchProfile(
    @SerializedName("orgId")
    var orgId: String? = null
)
