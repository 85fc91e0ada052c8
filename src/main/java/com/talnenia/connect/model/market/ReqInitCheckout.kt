/*
 * Names one cart and the organisation under the keys cartId and orgId.
 */
package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

data class ReqInitCheckout(
    @SerializedName("cartId")
    var cartId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
