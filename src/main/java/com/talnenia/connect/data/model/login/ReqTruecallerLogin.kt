/*
 * Carries a Truecaller SDK TrueProfile under the profile key, or null.
 */
package com.talnenia.connect.data.model.login

import com.google.gson.annotations.SerializedName
import com.truecaller.android.sdk.TrueProfile

data class ReqTruecallerLogin(
    @SerializedName("profile")
    val profile: TrueProfile? = null,
)
