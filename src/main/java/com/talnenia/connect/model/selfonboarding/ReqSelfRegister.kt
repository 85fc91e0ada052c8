package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

/**
 * params is the user type, "Student".
 */
data class ReqSelfRegister(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("batchId")
    var batchId: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("city")
    var city: String? = null,
    @SerializedName("password")
    var password: String? = null,
    @SerializedName("params")
    var params: String? = null
)
