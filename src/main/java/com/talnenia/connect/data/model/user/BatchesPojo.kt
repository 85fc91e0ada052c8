/*
 * The user's batches. The list is null, not empty, when the reply lacks it.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class BatchesPojo(
    @SerializedName("batches")
    val batches: List<Batche>? = null,
)
