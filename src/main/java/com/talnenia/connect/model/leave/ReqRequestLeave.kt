package com.talnenia.connect.model.leave

import com.google.gson.annotations.SerializedName

/**
 * from and to are yyyy-MM-dd dates.
 */
data class ReqRequestLeave(
    @SerializedName("from")
    var from: String? = null,
    @SerializedName("to")
    var to: String? = null,
    @SerializedName("reason")
    var reason: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
