package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

/**
 * A cart; its products have the same shape as the store's products.
 */
data class RespFetchCart(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("products")
    val products: List<JsonMemberPublicItem?>? = null
)
