package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

/**
 * One participant of a challenge; acceptedAt and finishedAt are yyyy-MM-dd'T'HH:mm:ss times.
 */
data class UsersItem(
    @SerializedName("userId")
    val userId: UserId? = null,
    @SerializedName("correct")
    val correct: Int? = null,
    @SerializedName("incorrect")
    val incorrect: Int? = null,
    @SerializedName("acceptedAt")
    val acceptedAt: String? = null,
    @SerializedName("finishedAt")
    val finishedAt: String? = null
)
