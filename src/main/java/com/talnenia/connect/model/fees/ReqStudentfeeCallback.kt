/*
 * Gson maps each field to the JSON key of the same name: the Razorpay order id, payment id and
 * signature, plus the organisation id and the student fee id.
 */
package com.talnenia.connect.model.fees

import com.google.gson.annotations.SerializedName

data class ReqStudentfeeCallback(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("razorpayOrderId")
    var razorpayOrderId: String? = null,
    @SerializedName("razorpayPaymentId")
    var razorpayPaymentId: String? = null,
    @SerializedName("razorpaySignature")
    var razorpaySignature: String? = null,
    @SerializedName("studentFeeId")
    var studentFeeId: String? = null
)
