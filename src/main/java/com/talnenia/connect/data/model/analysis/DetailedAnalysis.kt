package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class DetailedAnalysis(
    @SerializedName("message")
    val message: String = "",
)
