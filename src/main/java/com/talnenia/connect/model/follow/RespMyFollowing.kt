/*
 * A list of followed entries; the list and each of its items may be null.
 */
package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

data class RespMyFollowing(
    @SerializedName("following")
    val following: List<FollowingItem?>? = null
)
