package com.talnenia.connect.admin.model.enquiry

import com.google.gson.annotations.SerializedName

/**
 * Request body sending one message text to every number in mobileNumbers on behalf of orgId.
 */
data class ReqSendSms(
    @SerializedName("mobileNumbers")
    var mobileNumbers: List<String>? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
