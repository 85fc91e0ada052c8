package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

/**
 * id is the installment's id, RespIndividualFees.id.
 */
data class ReqDeleteStudentFees(
    @SerializedName("_id")
    var id: String? = null
)
