package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

/**
 * A pending follow request; id is the request's, by is the user who asked.
 */
data class ItemFollowing(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("by")
    val by: By? = null
)
