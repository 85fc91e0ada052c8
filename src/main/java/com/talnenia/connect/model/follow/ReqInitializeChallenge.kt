/*
 * Gson fields naming a challenge, the practised item by its type and id, and the organisation,
 * each under its own JSON key.
 */
package com.talnenia.connect.model.follow

import com.google.gson.annotations.SerializedName

data class ReqInitializeChallenge(
    @SerializedName("challengeId")
    var challengeId: String? = null,
    @SerializedName("practicableType")
    var practicableType: String? = null,
    @SerializedName("practicableId")
    var practicableId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
