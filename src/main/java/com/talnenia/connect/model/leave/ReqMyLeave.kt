package com.talnenia.connect.model.leave

import com.google.gson.annotations.SerializedName

data class ReqMyLeave(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("userId")
    var userId: String? = null
) {
    /**
     * The form the leave screen calls: each bit set in defaults (1 orgId, 2 userId) leaves that
     * field at its default; marker is not read.
     */
    constructor(orgId: String?, userId: String?, defaults: Int, marker: Any?) :
        this(orgId.takeIf { defaults and 1 == 0 }, userId.takeIf { defaults and 2 == 0 })
}
