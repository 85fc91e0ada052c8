/*
 * Request body holding only the batchId to fetch for.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqFetchVideoBatch(
    @SerializedName("batchId")
    var batchId: String? = null
)
