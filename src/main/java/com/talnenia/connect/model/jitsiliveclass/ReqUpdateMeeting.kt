/*
 * Request body carrying one jitsiId, serialized under the key jitsiId.
 */
package com.talnenia.connect.model.jitsiliveclass

import com.google.gson.annotations.SerializedName

data class ReqUpdateMeeting(
    @SerializedName("jitsiId")
    var jitsiId: String? = null
)
