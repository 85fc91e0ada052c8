/*
 * One batch of a homework's batches list, as Gson reads its id and name.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BatchesItem(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Serializable
