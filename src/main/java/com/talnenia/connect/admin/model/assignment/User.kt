/*
 * A student as a submission names them: the _id key, read into id, and their name.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null
)
