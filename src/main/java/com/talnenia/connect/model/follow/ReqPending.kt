/*
 * Holds the organisation id under the JSON key orgId; it is null until set.
 */
package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

data class ReqPending(
    @SerializedName("orgId")
    var orgId: String? = null
)
