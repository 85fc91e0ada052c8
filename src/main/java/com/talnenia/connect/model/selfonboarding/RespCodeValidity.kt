/*
 * One match from registerCodeVaidity; its orgId and batchId fit ReqSelfRegister's fields of those
 * names.
 */
package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

data class RespCodeValidity(
    @SerializedName("orgId")
    val orgId: String? = null,
    @SerializedName("batchId")
    val batchId: String? = null
)
