/*
 * A subject's name and id, both nullable, in that order.
 */
package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName

data class AllSubjects(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("_id")
    val id: String? = null,
)
