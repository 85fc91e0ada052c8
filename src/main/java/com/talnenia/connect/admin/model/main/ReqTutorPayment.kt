/*
 * Request body that carries only the organisation id, under the key orgId.
 */
package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

data class ReqTutorPayment(
    @SerializedName("orgId")
    var orgId: String? = null
)
