/*
 * One doubt as listed, with id, title, description, image, asker and created_at. Every field is
 * nullable except askedBy, which defaults to an AskedBy with null fields.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class Doubt(
    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("image")
    val image: String? = null,

    @SerializedName("askedBy")
    val askedBy: AskedBy = AskedBy(),

    @SerializedName("created_at")
    val created_at: String? = null,
)
