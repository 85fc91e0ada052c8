package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

/**
 * Dates are UTC ISO-8601 strings; paymentDate is the collection date.
 */
data class ReqStoreBatchFees(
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
    @SerializedName("batchId")
    var batchId: String? = null
)
