/*
 * Reads only the reply's message text from the JSON key message.
 */
package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

data class RespStoreCart(
    @SerializedName("message")
    val message: String? = null
)
