/*
 * One reply element, wrapping a single Batches object rather than a list.
 */
package com.talnenia.connect.model.batch

import com.google.gson.annotations.SerializedName

data class RespUserBatches(
    @SerializedName("batches")
    val batches: Batches? = null,
)
