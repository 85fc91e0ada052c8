/*
 * The profile returned by getUserProfile. extras defaults to an empty Extras, and is null only
 * when the JSON sends an explicit null. The three counts stay null when absent.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class Profile(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("extras")
    val extras: Extras = Extras(),

    @SerializedName("organisations")
    val organisations: List<Organisation> = emptyList(),

    @SerializedName("answers")
    val answers: Int? = null,

    @SerializedName("attempts")
    val attempts: Int? = null,

    @SerializedName("doubts")
    val doubts: Int? = null,
)
