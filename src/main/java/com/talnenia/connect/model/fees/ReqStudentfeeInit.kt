/*
 * Names one student fee and its organisation, under the JSON keys orgId and studentFeeId.
 */
package com.talnenia.connect.model.fees

import com.google.gson.annotations.SerializedName

data class ReqStudentfeeInit(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("studentFeeId")
    var studentFeeId: String? = null
)
