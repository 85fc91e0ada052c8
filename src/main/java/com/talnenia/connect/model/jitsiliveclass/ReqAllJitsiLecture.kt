/*
 * Request body holding a single orgId, serialized under the key orgId.
 */
package com.talnenia.connect.model.jitsiliveclass

import com.google.gson.annotations.SerializedName

data class ReqAllJitsiLecture(
    @SerializedName("orgId")
    var orgId: String? = null
)
