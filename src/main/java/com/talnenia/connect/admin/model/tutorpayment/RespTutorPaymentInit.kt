/*
 * Reply to starting a tutor fee payment: a message and the order id the payment is made against.
 */
package com.talnenia.connect.admin.model.tutorpayment

import com.google.gson.annotations.SerializedName

data class RespTutorPaymentInit(
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("razorpayOrderId")
    val razorpayOrderId: String? = null
)
