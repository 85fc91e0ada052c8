/*
 * Reply parsed by Gson; message stays null when the key is missing.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespCreateVideoClass(
    @SerializedName("message")
    val message: String? = null
)
