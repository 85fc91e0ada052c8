/*
 * A doubt's detail: who asked it, its description and image, and the replies given, defaulting to
 * an empty list.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("askedBy")
    val askedBy: AskedBy = AskedBy(),

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("image")
    val image: String? = null,

    @SerializedName("solutions")
    val solutions: List<Solution> = emptyList(),
)
