/*
 * One carousel entry: an image URL, a type string and a destination, given as destinationType with
 * a nullable webUrl.
 */
package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

data class RespCarousel(
    @SerializedName("imageUrl")
    val imageUrl: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("destinationType")
    val destinationType: String? = null,
    @SerializedName("webUrl")
    val webUrl: String? = null
)
