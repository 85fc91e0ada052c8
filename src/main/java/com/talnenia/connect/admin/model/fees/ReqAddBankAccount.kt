package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

/**
 * Filled from PaymentInfoBottomSheet, in the order it passes the values to storeBankAccount.
 */
data class ReqAddBankAccount(
    @SerializedName("accountNumber")
    var accountNumber: String? = null,
    @SerializedName("accountType")
    var accountType: String? = null,
    @SerializedName("ifsc")
    var ifsc: String? = null,
    @SerializedName("beneficiary")
    var beneficiary: String? = null
)
