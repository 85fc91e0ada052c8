package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

/**
 * productCategory holds the category id.
 */
data class ReqAddStoreProduct(
    @SerializedName("courses")
    var courses: List<String>? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("price")
    var price: Int? = null,
    @SerializedName("gallery")
    var gallery: List<Gallery>? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("productCategory")
    var productCategory: String? = null
)
