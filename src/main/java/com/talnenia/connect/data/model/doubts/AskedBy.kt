/*
 * A person's name and avatar, both nullable; Solution also uses this type for answeredBy.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class AskedBy(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,
)
