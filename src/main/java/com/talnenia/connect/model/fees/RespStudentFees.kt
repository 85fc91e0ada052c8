package com.talnenia.connect.model.fees

import com.google.gson.annotations.SerializedName

/**
 * One installment of the student's fees; status true means paid.
 */
data class RespStudentFees(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("amount")
    val amount: Int? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("paymentType")
    val paymentType: String? = null,
    @SerializedName("paymentDate")
    val paymentDate: String? = null,
    @SerializedName("reminderDate")
    val reminderDate: String? = null,
    @SerializedName("status")
    val status: Boolean? = null,
    @SerializedName("created_at")
    val createdAt: String? = null
)
