/*
 * Holds only the avatar value from the JSON key avatar.
 */
package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

data class Extras(
    @SerializedName("avatar")
    val avatar: String? = null
)
