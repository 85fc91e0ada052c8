/*
 * Wraps the Product object found under the JSON key product.
 */
package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

data class RespRecomendedProd(
    @SerializedName("product")
    val product: Product? = null
)
