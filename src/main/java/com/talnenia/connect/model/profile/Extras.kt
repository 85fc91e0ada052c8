package com.talnenia.connect.model.profile

import com.google.gson.annotations.SerializedName

/**
 * The student's own profile details; an empty string is a detail not given yet.
 */
data class Extras(
    @SerializedName("avatar")
    var avatar: String = "",

    @SerializedName("email")
    var email: String = "",

    @SerializedName("address")
    var address: String = "",

    @SerializedName("city")
    var city: String = "",

    @SerializedName("state")
    var state: String = "",

    @SerializedName("fathersName")
    var fathersName: String = ""
)
