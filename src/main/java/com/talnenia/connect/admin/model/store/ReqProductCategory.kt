/*
 * Request body for the organisation's product categories, carrying only orgId.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class ReqProductCategory(
    @SerializedName("orgId")
    var orgId: String? = null
)
