/*
 * Groups personal data, doubt counts, practice counts and challenge counts; each part is null when
 * its JSON key is missing.
 */
package com.talnenia.connect.model.profile

import com.google.gson.annotations.SerializedName

data class RespFetchprofile(
    @SerializedName("personalData")
    val personalData: PersonalData? = null,
    @SerializedName("doubts")
    val doubts: Doubts? = null,
    @SerializedName("practice")
    val practice: Practice? = null,
    @SerializedName("challengeData")
    val challengeData: ChallengeData? = null
)
