/*
 * Wraps one followed entry, whose user sits under the JSON key to.
 */
package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

data class FollowingItem(
    @SerializedName("to")
    val to: To? = null
)
