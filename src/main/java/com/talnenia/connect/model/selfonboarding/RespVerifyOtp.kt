package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

/**
 * type is "success" when the OTP matched.
 */
data class RespVerifyOtp(
    @SerializedName("type")
    val type: String? = null
)
