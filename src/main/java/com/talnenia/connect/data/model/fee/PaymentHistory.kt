/*
 * One payment: a nullable amount, its date as a string and the mode of payment.
 */
package com.talnenia.connect.data.model.fee

import com.google.gson.annotations.SerializedName

data class PaymentHistory(
    @SerializedName("amount")
    val amount: Int? = null,

    @SerializedName("date")
    val date: String = "",

    @SerializedName("modeOfPayment")
    val modeOfPayment: String? = null,
)
