/*
 * Request body naming the organisation and the tutor fee whose payment should start.
 */
package com.talnenia.connect.admin.model.tutorpayment

import com.google.gson.annotations.SerializedName

data class ReqTutorPaymentInit(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("tutorFeeId")
    var tutorFeeId: String? = null
)
