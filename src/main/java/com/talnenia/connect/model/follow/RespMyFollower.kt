/*
 * A list of follower entries; the list and each of its items may be null.
 */
package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

data class RespMyFollower(
    @SerializedName("followers")
    val followers: List<FollowersItem?>? = null
)
