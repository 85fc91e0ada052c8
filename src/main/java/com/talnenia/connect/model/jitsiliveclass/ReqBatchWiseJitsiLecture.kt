/*
 * Request body pairing batchId with orgId, serialized under those same JSON keys.
 */
package com.talnenia.connect.model.jitsiliveclass

import com.google.gson.annotations.SerializedName

data class ReqBatchWiseJitsiLecture(
    @SerializedName("batchId")
    var batchId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
