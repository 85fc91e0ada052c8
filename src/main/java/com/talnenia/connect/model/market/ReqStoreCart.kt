package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

/**
 * products holds product ids.
 */
data class ReqStoreCart(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("products")
    var products: List<String>? = null
)
