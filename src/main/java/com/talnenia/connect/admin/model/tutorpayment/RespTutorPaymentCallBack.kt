package com.talnenia.connect.admin.model.tutorpayment

import com.google.gson.annotations.SerializedName

/**
 * Also the reply to the student fee callback (UserService.studentPaymentCallback).
 */
data class RespTutorPaymentCallBack(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("amount")
    val amount: Int? = null,
    @SerializedName("paymentType")
    val paymentType: String? = null,
    @SerializedName("status")
    val status: Boolean? = null,
    @SerializedName("created_at")
    val createdAt: String? = null
)
