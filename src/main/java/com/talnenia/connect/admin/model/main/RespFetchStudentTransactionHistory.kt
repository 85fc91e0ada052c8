/*
 * Students' purchase history for the requested range, with one StudentHistory row per purchase.
 */
package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

data class RespFetchStudentTransactionHistory(
    @SerializedName("studentHistory")
    val studentHistory: List<StudentHistory>? = null
) {
    /**
     * One purchase row: the buyer's name, the amount, the date string and the product title, each
     * nullable.
     */
    data class StudentHistory(
        @SerializedName("userName")
        val userName: String? = null,
        @SerializedName("amount")
        val amount: Int? = null,
        @SerializedName("date")
        val date: String? = null,
        @SerializedName("productTitle")
        val productTitle: String? = null
    )
}
