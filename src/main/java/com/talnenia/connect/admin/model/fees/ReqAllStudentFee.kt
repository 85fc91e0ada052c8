/*
 * Fee-list request by organisation and batch, with a fromDate to toDate range; every field is a
 * nullable string var.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class ReqAllStudentFee(
    @SerializedName("organisationId")
    var organisationId: String? = null,
    @SerializedName("toDate")
    var toDate: String? = null,
    @SerializedName("fromDate")
    var fromDate: String? = null,
    @SerializedName("batchId")
    var batchId: String? = null
)
