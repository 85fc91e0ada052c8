/*
 * The body for fetchBatchesInOrganisation: the user and organisation ids, which the caller sets.
 */
package com.talnenia.connect.model.batch

import com.google.gson.annotations.SerializedName

data class ReqUserBatches(
    @SerializedName("userId")
    var userId: String? = null,

    @SerializedName("orgId")
    var orgId: String? = null,
)
