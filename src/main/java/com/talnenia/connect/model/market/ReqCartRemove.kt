/*
 * Names one product and the organisation under the keys productId and orgId.
 */
package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

data class ReqCartRemove(
    @SerializedName("productId")
    var productId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
