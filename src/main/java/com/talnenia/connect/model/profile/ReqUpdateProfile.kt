/*
 * A name and the profile Extras, whose fields default to empty strings.
 */
package com.talnenia.connect.model.profile

import com.google.gson.annotations.SerializedName

data class ReqUpdateProfile(
    @SerializedName("name")
    var name: String? = null,

    @SerializedName("extras")
    var extras: Extras? = null
)
