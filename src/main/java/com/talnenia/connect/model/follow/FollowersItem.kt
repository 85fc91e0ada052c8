/*
 * Wraps one follower entry, whose user sits under the JSON key by.
 */
package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

data class FollowersItem(
    @SerializedName("by")
    val by: By? = null
)
