/*
 * Wraps the public and private product lists under the key product.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class RespAdminProducts(
    @SerializedName("product")
    val product: Product? = null
)
