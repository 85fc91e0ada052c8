package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

/**
 * A video class of the organisation, as the dashboard lists it: its id opens its sections.
 */
data class RespAllVideos(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("name")
    val name: String? = null
)
