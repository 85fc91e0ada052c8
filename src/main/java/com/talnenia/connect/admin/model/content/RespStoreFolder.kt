/*
 * Reply carrying a single _id, the only key Gson parses from it.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespStoreFolder(
    @SerializedName("_id")
    val _id: String? = null
)
