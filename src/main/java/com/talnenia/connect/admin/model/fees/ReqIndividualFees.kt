/*
 * Request body for one student's fees, naming the student by studentId.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class ReqIndividualFees(
    @SerializedName("studentId")
    var studentId: String? = null
)
