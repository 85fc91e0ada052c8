/*
 * A minimal quiz entry, id and name only, which Quiz uses for both its deleted and draft lists.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName

data class DeletedItem(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("name")
    val name: String? = null
)
