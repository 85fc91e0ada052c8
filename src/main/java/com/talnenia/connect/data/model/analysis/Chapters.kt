/*
 * A chapter's id and name, read through Gson's SerializedName keys.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class Chapters(
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("name")
    val name: String = "",
)
