/*
 * A followed user's name and extras, from the JSON keys name and extras.
 */
package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

data class To(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("extras")
    val extras: Extras? = null
)
