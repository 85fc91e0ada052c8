/*
 * Carries one mutable nullable org code, serialized under the JSON key "orgCode".
 */
package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

data class ReqBatchFromOrgCode(
    @SerializedName("orgCode")
    var orgCode: String? = null
)
