/*
 * An organisation's quizzes grouped by state: ongoing, upcoming and completed hold full
 * OngoingItem entries with a schedule, while deleted and drafts hold only a DeletedItem id and
 * name.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName

data class Quiz(
    @SerializedName("ongoing")
    val ongoing: List<OngoingItem>? = null,
    @SerializedName("upcoming")
    val upcoming: List<OngoingItem>? = null,
    @SerializedName("completed")
    val completed: List<OngoingItem>? = null,
    @SerializedName("deleted")
    val deleted: List<DeletedItem>? = null,
    @SerializedName("drafts")
    val drafts: List<DeletedItem>? = null
)
