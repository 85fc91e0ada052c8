/*
 * Request body naming the organisation and quiz whose attempt scores getQuizDetailsList fetches.
 */
package com.talnenia.connect.model.score

import com.google.gson.annotations.SerializedName

data class ReqQuizScoreList(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("quizId")
    var quizId: String? = null
)
