/*
 * Body for verifyOtp, pairing a mobile number with the OTP to check.
 */
package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

data class ReqVerifyOtp(
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("otp")
    var otp: String? = null
)
