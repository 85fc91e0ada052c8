/*
 * Store totals for the requested range: the total amount, the product count and the number of
 * items in student carts, each nullable.
 */
package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

data class RespFetchProductPurchaseTotals(
    @SerializedName("totalAmount")
    val totalAmount: Int? = null,
    @SerializedName("totalProductCount")
    val totalProductCount: Int? = null,
    @SerializedName("totalItemsInStudentCart")
    val totalItemsInStudentCart: Int? = null
)
