package com.talnenia.connect.model.profile

import com.google.gson.annotations.SerializedName

/**
 * follow is the number of followers; subscriptions is shown as it comes.
 */
data class PersonalData(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("follow")
    val follow: Int? = null,
    @SerializedName("following")
    val following: Int? = null,
    @SerializedName("subscriptions")
    val subscriptions: String? = null
)
