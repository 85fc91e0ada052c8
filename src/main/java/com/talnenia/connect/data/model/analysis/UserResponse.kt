/*
 * A reply with a nullable token and prefix, plus the user, which defaults to an empty User.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class UserResponse(
    @SerializedName("token")
    val token: String? = null,

    @SerializedName("prefix")
    val prefix: String? = null,

    @SerializedName("user")
    val user: User = User(),
)
