/*
 * The Razorpay order id, payment id and signature, with the organisation and cart ids; the JSON
 * keys keep the snake_case spelling of the property names.
 */
package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

data class ReqStoreCallback(
    @SerializedName("razorpay_order_id")
    var razorpay_order_id: String? = null,
    @SerializedName("razorpay_payment_id")
    var razorpay_payment_id: String? = null,
    @SerializedName("razorpay_signature")
    var razorpay_signature: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("cartId")
    var cartId: String? = null
)
