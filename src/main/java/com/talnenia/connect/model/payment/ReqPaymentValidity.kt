/*
 * Carries an organisation id and a user id under the keys orgId and userId.
 */
package com.talnenia.connect.model.payment

import com.google.gson.annotations.SerializedName

data class ReqPaymentValidity(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("userId")
    var userId: String? = null
)
