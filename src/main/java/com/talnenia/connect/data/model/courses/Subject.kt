/*
 * A subject's id and name, both nullable, read through Gson keys.
 */
package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName

data class Subject(
    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,
)
