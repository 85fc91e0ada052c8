package com.talnenia.connect.model.liveclasses

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable: it is handed to LecturePaymentActivity as the "lecture_detail" extra. amount is in
 * the smallest currency unit.
 */
data class RespCheckLiveLecture(
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("amount")
    val amount: Int? = null,
    @SerializedName("razorpayOrderId")
    val razorpayOrderId: String? = null
) : Serializable
