/*
 * Sent after a Razorpay checkout: the organisation, plus the order id, payment id and signature
 * that Razorpay's checkout returns.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class ReqAdminStoreCallback(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("razorpayOrderId")
    var razorpayOrderId: String? = null,
    @SerializedName("razorpayPaymentId")
    var razorpayPaymentId: String? = null,
    @SerializedName("razorpaySignature")
    var razorpaySignature: String? = null
)
