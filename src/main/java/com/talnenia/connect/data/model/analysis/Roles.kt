/*
 * An organisation id paired with an integer role, which defaults to 0.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class Roles(
    @SerializedName("orgId")
    val orgId: String? = null,

    @SerializedName("role")
    val role: Int = 0,
)
