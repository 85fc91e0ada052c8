/*
 * A user's id, name, phone, extras, organisations and per-organisation roles. Every field except
 * userId has a non-null default, so a fresh User() carries empty strings, empty lists and a
 * default Extras.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName
import com.talnenia.connect.data.model.user.Extras
import com.talnenia.connect.data.model.user.Organisation

data class User(
    @SerializedName("userId")
    val userId: String? = null,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("phone")
    val phone: String = "",

    @SerializedName("extras")
    val extras: Extras = Extras(),

    @SerializedName("organisations")
    val organisations: List<Organisation> = emptyList(),

    @SerializedName("roles")
    val roles: List<Roles> = emptyList(),
)
