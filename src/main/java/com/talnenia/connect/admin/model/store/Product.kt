package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

/**
 * The store's products under the JSON keys "public" and "private"; both lists hold the same item type.
 */
data class Product(
    @SerializedName("public")
    val jsonMemberPublic: List<JsonMemberPrivateItem>? = null,
    @SerializedName("private")
    val jsonMemberPrivate: List<JsonMemberPrivateItem>? = null
)
