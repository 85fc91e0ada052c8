/*
 * Body for fetchOrgBatches, naming the organisation whose public batches are listed.
 */
package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

data class ReqOrgBatches(
    @SerializedName("orgId")
    var orgId: String? = null
)
