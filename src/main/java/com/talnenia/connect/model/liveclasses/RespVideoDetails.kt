/*
 * An item's id and name with its lectures; the list and its entries may both be null.
 */
package com.talnenia.connect.model.liveclasses

import com.google.gson.annotations.SerializedName

data class RespVideoDetails(
    @SerializedName("_id")
    val _id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("lectures")
    val lectures: List<LecturesItem?>? = null,
)
