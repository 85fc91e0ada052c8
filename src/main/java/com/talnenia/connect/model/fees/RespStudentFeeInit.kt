/*
 * Reply fields message and razorpayOrderId, each null when its JSON key is absent.
 */
package com.talnenia.connect.model.fees

import com.google.gson.annotations.SerializedName

data class RespStudentFeeInit(
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("razorpayOrderId")
    val razorpayOrderId: String? = null
)
