package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One installment of a student. Serializable because InstallmentActivity hands it to
 * EditInstallmentActivity in a Bundle.
 */
data class RespIndividualFees(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("amount")
    val amount: Int? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("paymentDate")
    val paymentDate: String? = null,
    @SerializedName("reminderDate")
    val reminderDate: String? = null,
    @SerializedName("paymentType")
    val paymentType: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
) : Serializable
