package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

/**
 * A batch's homework sorted by its dates: ongoing, upcoming and completed.
 */
data class RespShowAssignment(
    @SerializedName("ongoing")
    val ongoing: List<OngoingItem>? = null,
    @SerializedName("upcoming")
    val upcoming: List<OngoingItem>? = null,
    @SerializedName("completed")
    val completed: List<OngoingItem>? = null
)
