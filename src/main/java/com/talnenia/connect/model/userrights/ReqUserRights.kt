/*
 * Body for fetchUserRights: the organisation, platform string and role number whose feature rights
 * are asked for.
 */
package com.talnenia.connect.model.userrights

import com.google.gson.annotations.SerializedName

data class ReqUserRights(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("platform")
    var platform: String? = null,
    @SerializedName("role")
    var role: Int? = null
)
