package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

/**
 * totalProductSold is the change against the previous period, in percent.
 */
data class RespFetchLastWeekProductSold(
    @SerializedName("totalProductSold")
    val totalProductSold: Int? = null
)
