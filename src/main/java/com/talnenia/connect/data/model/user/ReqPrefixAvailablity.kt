/*
 * Request body for Gson, holding one nullable prefix under JSON key prefix.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class ReqPrefixAvailablity(
    @field:SerializedName("prefix")
    var prefix: String? = null
)
