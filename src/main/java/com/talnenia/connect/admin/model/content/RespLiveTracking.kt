/*
 * users is a single Users object (id and name), not a list.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespLiveTracking(
    @SerializedName("users")
    val users: Users? = null
)
