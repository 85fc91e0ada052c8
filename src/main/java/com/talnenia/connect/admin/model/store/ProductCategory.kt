/*
 * The category name nested in a product; it is Serializable because the product is.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProductCategory(
    @SerializedName("name")
    val name: String? = null
) : Serializable
