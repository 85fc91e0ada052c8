/*
 * Callback body reporting a finished tutor fee payment: the organisation and tutor fee, with the
 * payment's order id, payment id and signature sent back to the server.
 */
package com.talnenia.connect.admin.model.tutorpayment

import com.google.gson.annotations.SerializedName

data class ReqTutorPaymentcallBack(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("razorpayOrderId")
    var razorpayOrderId: String? = null,
    @SerializedName("razorpayPaymentId")
    var razorpayPaymentId: String? = null,
    @SerializedName("razorpaySignature")
    var razorpaySignature: String? = null,
    @SerializedName("tutorFeeId")
    var tutorFeeId: String? = null
)
