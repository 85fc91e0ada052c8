package com.talnenia.connect.data.model.practice

import com.google.gson.annotations.SerializedName

/**
 * One piece of reference material: its title and address.
 */
data class ContentVideo(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("url")
    val url: String? = null,
)
