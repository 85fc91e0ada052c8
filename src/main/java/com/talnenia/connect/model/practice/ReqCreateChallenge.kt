/*
 * Names the practised item by its type and id, plus the organisation, under the keys
 * practicableType, practicableId and orgId.
 */
package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

data class ReqCreateChallenge(
    @SerializedName("practicableType")
    var practicableType: String? = null,
    @SerializedName("practicableId")
    var practicableId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
