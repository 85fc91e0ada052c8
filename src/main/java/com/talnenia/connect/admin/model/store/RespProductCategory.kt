/*
 * One product category: its id, as sent in ReqAddStoreProduct.productCategory, and its name.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class RespProductCategory(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null
)
