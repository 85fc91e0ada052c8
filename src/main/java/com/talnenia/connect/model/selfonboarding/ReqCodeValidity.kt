/*
 * Body for registerCodeVaidity, pairing an organisation code with a batch code to check together.
 */
package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

data class ReqCodeValidity(
    @SerializedName("orgCode")
    var orgCode: String? = null,
    @SerializedName("batchCode")
    var batchCode: String? = null
)
