package com.talnenia.connect.data.model.practice

import com.google.gson.annotations.SerializedName

/**
 * The reference material of one sub-topic.
 */
data class ContentVideos(
    @SerializedName("videos")
    val videos: List<ContentVideo> = emptyList(),
)
