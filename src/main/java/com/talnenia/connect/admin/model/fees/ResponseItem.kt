package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

/**
 * One installment in RespAllStudentFeesItem.response. FeeStatsActivity sums amount and branches
 * on status directly, so both are non-null; a missing key reads as 0 or false (unpaid).
 */
data class ResponseItem(
    @SerializedName("amount")
    val amount: Int = 0,
    @SerializedName("status")
    val status: Boolean = false,
    @SerializedName("paymentDate")
    val paymentDate: String? = null
)
