/*
 * A bookmark reduced to its nullable title.
 */
package com.talnenia.connect.data.model.bookmark

import com.google.gson.annotations.SerializedName

data class Bookmark(
    @SerializedName("title")
    val title: String? = null,
)
