/*
 * Reply of fetchOrgBatches; the list and each entry in it may be null.
 */
package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

data class RespOrgBatches(
    @SerializedName("batches")
    val batches: List<BatchesItem?>? = null
)
