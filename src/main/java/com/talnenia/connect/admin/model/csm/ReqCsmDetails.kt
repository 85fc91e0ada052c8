/*
 * Request body holding only the organisation id to query.
 */
package com.talnenia.connect.admin.model.csm

import com.google.gson.annotations.SerializedName

data class ReqCsmDetails(
    @SerializedName("orgId")
    var orgId: String? = null
)
