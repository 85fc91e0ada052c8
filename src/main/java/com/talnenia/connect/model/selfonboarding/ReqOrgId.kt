package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

/**
 * The organisation is chosen by the package name in the path; size is sent empty.
 */
data class ReqOrgId(
    @SerializedName("size")
    var size: String? = null
)
