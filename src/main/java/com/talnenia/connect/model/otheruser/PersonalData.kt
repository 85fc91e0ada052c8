/*
 * Another user's name, avatar and following count, each null when its JSON key is missing.
 */
package com.talnenia.connect.model.otheruser

import com.google.gson.annotations.SerializedName

data class PersonalData(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("following")
    val following: Int? = null
)
