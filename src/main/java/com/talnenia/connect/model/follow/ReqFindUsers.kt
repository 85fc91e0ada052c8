package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

/**
 * name is the text searched for in people's names; an empty one lists everybody.
 */
data class ReqFindUsers(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("name")
    var name: String? = null
)
