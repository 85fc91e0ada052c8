/*
 * Holds only a sub-topic name, read from the JSON key name.
 */
package com.talnenia.connect.model.qod

import com.google.gson.annotations.SerializedName

data class SubtopicItem(
    @SerializedName("name")
    val name: String? = null
)
