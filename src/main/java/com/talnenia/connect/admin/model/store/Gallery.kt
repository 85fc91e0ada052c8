/*
 * One image URL, sent in the gallery list of ReqAddStoreProduct.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class Gallery(
    @SerializedName("imageURL")
    var imageURL: String? = null
)
