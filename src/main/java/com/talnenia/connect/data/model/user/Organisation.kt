/*
 * An entry of Profile.organisations. amount is 0 when absent. batches is a list of plain strings,
 * not Batche objects.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class Organisation(
    @SerializedName("_id")
    val id: String = "",

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("orgCode")
    val orgCode: String = "",

    @SerializedName("prefix")
    val prefix: String? = null,

    @SerializedName("amount")
    val amount: Int = 0,

    @SerializedName("batches")
    val batches: List<String> = emptyList(),
)
