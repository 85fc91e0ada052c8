package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

/**
 * A document folder of the organisation, as the dashboard lists it: its id opens its files.
 */
data class RespAllContent(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("name")
    val name: String? = null
)
