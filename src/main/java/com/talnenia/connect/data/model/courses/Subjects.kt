/*
 * A subject with a non-null id that defaults to empty and a nullable name.
 */
package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName

data class Subjects(
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("name")
    val name: String? = null,
)
