package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

/**
 * A person of the organisation; status is where the user's follow of him stands: "none",
 * "pending" or "accepted".
 */
data class PeopleItem(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("extras")
    val extras: Extras? = null,
    @SerializedName("status")
    val status: String? = null
)
