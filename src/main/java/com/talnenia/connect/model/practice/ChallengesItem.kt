package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

/**
 * One challenge on a chapter or sub-topic; completed tells whether the signed-in user has finished
 * it.
 */
data class ChallengesItem(
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("practicableType")
    val practicableType: String = "",
    @SerializedName("practicableId")
    val practicableId: String = "",
    @SerializedName("topicName")
    val topicName: String? = null,
    @SerializedName("createdBy")
    val createdBy: UserId? = null,
    @SerializedName("completed")
    val completed: Boolean = false
)
