package com.talnenia.connect.model.userrights

import com.google.gson.annotations.SerializedName

/**
 * name is a feature such as "QUIZ" or "FEE_MANAGEMENT"; status tells whether it is on.
 */
data class RightItem(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
