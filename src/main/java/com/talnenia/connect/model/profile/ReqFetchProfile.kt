package com.talnenia.connect.model.profile

import com.google.gson.annotations.SerializedName

data class ReqFetchProfile(
    @SerializedName("orgId")
    var orgId: String? = null
) {
    /**
     * The form the statistics screen calls: the 1 bit set in defaults leaves orgId at its default;
     * marker is not read.
     */
    constructor(orgId: String?, defaults: Int, marker: Any?) : this(orgId.takeIf { defaults and 1 == 0 })
}
