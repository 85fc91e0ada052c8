/*
 * Mutable address and contact record whose coordinates are held as nullable strings.
 */
package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

data class Location(
    var pincode: String? = null,
    var address: String? = null,
    var city: String? = null,
    var phone: String? = null,
    var state: String? = null,
    var lat: String? = null,
    @SerializedName("long")
    var jsonMemberLong: String? = null,
    var email: String? = null
)
