package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

/**
 * The store's products under the JSON keys "public" and "private".
 */
data class Product(
    @SerializedName("public")
    val jsonMemberPublic: List<JsonMemberPublicItem>? = null,
    @SerializedName("private")
    val jsonMemberPrivate: List<JsonMemberPublicItem>? = null
)
