/*
 * Starts a store purchase: the organisation and the product it wants to buy.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class ReqAdminStoreInit(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("productId")
    var productId: String? = null
)
