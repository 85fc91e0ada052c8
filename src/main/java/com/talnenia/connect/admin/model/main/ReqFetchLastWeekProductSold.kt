package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

/**
 * MainViewModel builds it positionally as (end, organisation, start); dates are UTC strings.
 */
data class ReqFetchLastWeekProductSold(
    @SerializedName("endDate")
    var endDate: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("startDate")
    var startDate: String? = null
)
