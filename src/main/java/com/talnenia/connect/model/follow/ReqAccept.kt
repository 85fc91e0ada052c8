/*
 * Carries one follow request's id under the JSON key followRequestId.
 */
package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

data class ReqAccept(
    @SerializedName("followRequestId")
    var followRequestId: String? = null
)
