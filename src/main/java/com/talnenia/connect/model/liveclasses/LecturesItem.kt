/*
 * One lecture's id, name, description and video URL, each nullable and null when its JSON key is
 * missing.
 */
package com.talnenia.connect.model.liveclasses

import com.google.gson.annotations.SerializedName

data class LecturesItem(
    @SerializedName("_id")
    val _id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("videoUrl")
    val videoUrl: String? = null,
)
