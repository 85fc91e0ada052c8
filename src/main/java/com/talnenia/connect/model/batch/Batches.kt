/*
 * A batch's _id and name; either is null when absent.
 */
package com.talnenia.connect.model.batch

import com.google.gson.annotations.SerializedName

data class Batches(
    @SerializedName("_id")
    val _id: String? = null,

    @SerializedName("name")
    val name: String? = null,
)
