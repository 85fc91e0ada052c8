/*
 * Reply to starting a purchase: a message and the Razorpay order id used for checkout.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class RespAdminStoreInit(
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("razorpayOrderId")
    val razorpayOrderId: String? = null
)
