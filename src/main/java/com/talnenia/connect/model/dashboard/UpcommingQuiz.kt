/*
 * The upcoming quizzes on the dashboard. Both the list and its entries may be null.
 */
package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

data class UpcommingQuiz(
    @SerializedName("upcoming")
    val upcoming: List<UpcomingItem?>? = null
)
