/*
 * Request body for the organisation's store products, carrying only orgId.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class ReqAdminProducts(
    @SerializedName("orgId")
    var orgId: String? = null
)
