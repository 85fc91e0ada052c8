/*
 * The Razorpay payment id, order id and signature, plus the organisation, payment type and lecture
 * ids; the JSON keys keep the snake_case spelling of the property names.
 */
package com.talnenia.connect.model.liveclasses

import com.google.gson.annotations.SerializedName

data class ReqLectureCallback(
    @SerializedName("razorpay_payment_id")
    var razorpay_payment_id: String? = null,
    @SerializedName("razorpay_order_id")
    var razorpay_order_id: String? = null,
    @SerializedName("razorpay_signature")
    var razorpay_signature: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("paymentType")
    var paymentType: String? = null,
    @SerializedName("lectureId")
    var lectureId: String? = null
)
