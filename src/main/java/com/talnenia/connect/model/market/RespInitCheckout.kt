/*
 * The amount, message and Razorpay order id of a checkout reply, each null when absent.
 */
package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

data class RespInitCheckout(
    @SerializedName("amount")
    val amount: Int? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("razorpayOrderId")
    val razorpayOrderId: String? = null
)
