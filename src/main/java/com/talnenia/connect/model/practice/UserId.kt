/*
 * A user's name and extras; the avatar sits inside Extras.
 */
package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

data class UserId(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("extras")
    val extras: Extras? = null
)
