package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

/**
 * A pending follow request; by is the user who asked.
 */
data class ItemFollowing(
    @SerializedName("by")
    val by: By? = null
)
