/*
 * Reply to adding a product: the new product's id and the server's message.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class RespAddStoreProduct(
    @SerializedName("productId")
    val productId: String? = null,
    @SerializedName("message")
    val message: String? = null
)
