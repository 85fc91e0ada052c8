package com.talnenia.connect.admin.model.attendance

import com.google.gson.annotations.SerializedName

/**
 * batches is an ArrayList because AdminContentActivity assigns it to an ArrayList<BatchesItem>?
 * variable as it is.
 */
data class RespOrgBatches(
    @SerializedName("batches")
    val batches: ArrayList<BatchesItem>? = null
)
