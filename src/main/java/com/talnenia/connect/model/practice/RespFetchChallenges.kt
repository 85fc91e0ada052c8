package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

/**
 * The challenges open to the signed-in user in his organisation.
 */
data class RespFetchChallenges(
    @SerializedName("challenges")
    val challenges: List<ChallengesItem> = emptyList()
)
