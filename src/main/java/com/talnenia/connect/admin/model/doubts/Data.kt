/*
 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson uses and a missing
 * key keeps its default; an explicit JSON null still overwrites it.
 */
package com.talnenia.connect.admin.model.doubts

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("askedBy")
    val askedBy: AskedBy = AskedBy(),
    @SerializedName("created_at")
    val created_at: String = "",
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("solutions")
    val solutions: List<Solution> = emptyList()
)
