/*
 * An address, city, state, phone, email and coordinates, all held as nullable strings, so lat and
 * long arrive as text and must be parsed before they are used as numbers.
 */
package com.talnenia.connect.model.myinstitute

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("address")
    val address: String? = null,

    @SerializedName("city")
    val city: String? = null,

    @SerializedName("state")
    val state: String? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("lat")
    val lat: String? = null,

    @SerializedName("long")
    val long: String? = null,
)
