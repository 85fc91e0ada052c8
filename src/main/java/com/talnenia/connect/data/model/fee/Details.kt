/*
 * A fee's total and paid amounts as whole numbers, with the list of payments made.
 */
package com.talnenia.connect.data.model.fee

import com.google.gson.annotations.SerializedName

data class Details(
    @SerializedName("total")
    val total: Int = 0,

    @SerializedName("paid")
    val paid: Int = 0,

    @SerializedName("paymentHistory")
    val paymentHistory: List<PaymentHistory> = emptyList(),
)
