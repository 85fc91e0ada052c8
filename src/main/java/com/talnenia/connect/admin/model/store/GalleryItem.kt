package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One image of a product's gallery.
 */
class GalleryItem(
    @SerializedName("imageURL")
    val imageURL: String? = null
) : Serializable
