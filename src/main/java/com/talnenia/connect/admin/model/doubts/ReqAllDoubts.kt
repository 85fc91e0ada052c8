/*
 * Request body holding only the organisation whose doubts are wanted.
 */
package com.talnenia.connect.admin.model.doubts

import com.google.gson.annotations.SerializedName

data class ReqAllDoubts(
    @SerializedName("orgId")
    val orgId: String? = null
)
