/*
 * Gson body holding the organisation id under the JSON key orgId.
 */
package com.talnenia.connect.model.fees

import com.google.gson.annotations.SerializedName

data class ReqStudentFees(
    @SerializedName("orgId")
    var orgId: String? = null
)
