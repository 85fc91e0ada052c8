/*
 * One sub-topic's id, from the key _id, and its name.
 */
package com.talnenia.connect.model.practice.subtopic

import com.google.gson.annotations.SerializedName

data class SubTopicsItem(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("name")
    val name: String? = null
)
