package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

/**
 * id is the installment's id, RespIndividualFees.id; status true means paid.
 */
data class ReqUpdateIndividualStudent(
    @SerializedName("amount")
    var amount: Int? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("paymentType")
    var paymentType: String? = null,
    @SerializedName("paymentDate")
    var paymentDate: String? = null,
    @SerializedName("reminderDate")
    var reminderDate: String? = null,
    @SerializedName("_id")
    var id: String? = null,
    @SerializedName("status")
    var status: Boolean? = null
)
