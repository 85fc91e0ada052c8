/*
 * Holds just a category name, read from the JSON key name.
 */
package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

data class ProductCategory(
    @SerializedName("name")
    val name: String? = null
)
