/*
 * Reply of fetchUserRights; both the list and its RightItem entries may be null.
 */
package com.talnenia.connect.model.userrights

import com.google.gson.annotations.SerializedName

data class RespUserRights(
    @SerializedName("right")
    val right: List<RightItem?>? = null
)
