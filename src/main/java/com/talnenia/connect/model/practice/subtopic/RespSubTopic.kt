/*
 * A chapter name with its sub-topics; the list and its entries may be null.
 */
package com.talnenia.connect.model.practice.subtopic

import com.google.gson.annotations.SerializedName

data class RespSubTopic(
    @SerializedName("chapter")
    val chapter: String? = null,
    @SerializedName("subTopics")
    val subTopics: List<SubTopicsItem?>? = null
)
