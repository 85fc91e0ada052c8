package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable: AdminProductDetailActivity receives it as the "productdetails" extra.
 */
data class JsonMemberPrivateItem(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("price")
    val price: Int? = null,
    @SerializedName("productCategory")
    val productCategory: ProductCategory? = null,
    @SerializedName("gallery")
    val gallery: List<GalleryItem?>? = null
) : Serializable
