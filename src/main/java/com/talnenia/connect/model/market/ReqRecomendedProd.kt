package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

data class ReqRecomendedProd(
    @SerializedName("orgId")
    var orgId: String? = null
) {
    /**
     * The form the product list screen calls: the 1 bit set in defaults leaves orgId at its default;
     * marker is not read.
     */
    constructor(orgId: String?, defaults: Int, marker: Any?) : this(orgId.takeIf { defaults and 1 == 0 })
}
