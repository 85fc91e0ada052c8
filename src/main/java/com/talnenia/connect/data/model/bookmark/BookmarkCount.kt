/*
 * A count keyed by an id; the count itself may be null.
 */
package com.talnenia.connect.data.model.bookmark

import com.google.gson.annotations.SerializedName

data class BookmarkCount(
    @SerializedName("_id")
    val id: String = "",

    @SerializedName("count")
    val count: Int? = null,
)
