/*
 * A Gson-mapped pair of a mobile number and an otp, both settable after construction.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class ReqOtpLogin(
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("otp")
    var otp: String? = null
)
