/*
 * Leave entries under the JSON key response; the list and its items may be null.
 */
package com.talnenia.connect.model.leave

import com.google.gson.annotations.SerializedName

data class RespMyLeave(
    @SerializedName("response")
    val response: List<ResponseItem?>? = null
)
