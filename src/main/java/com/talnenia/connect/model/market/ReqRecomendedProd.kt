package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

data class ReqRecomendedProd(
    @SerializedName("orgId")
    var orgId: String? = null
)
