/*
 * Request to recommend the listed products to the listed batches within the organisation given by
 * orgId.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class ReqRecommendProducts(
    @SerializedName("batches")
    var batches: List<String>? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("products")
    var products: List<String>? = null
)
