/*
 * Event creation reply: id comes from the "_id" key, beside the server's message.
 */
package com.talnenia.connect.admin.model.event

import com.google.gson.annotations.SerializedName

data class RespEventCreate(
    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("message")
    val message: String? = null
)
