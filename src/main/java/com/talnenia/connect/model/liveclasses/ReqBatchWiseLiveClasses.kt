/*
 * Holds one batch id under the JSON key batchId; it is null until set.
 */
package com.talnenia.connect.model.liveclasses

import com.google.gson.annotations.SerializedName

data class ReqBatchWiseLiveClasses(
    @SerializedName("batchId")
    var batchId: String? = null
)
