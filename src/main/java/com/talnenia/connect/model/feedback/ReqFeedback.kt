/*
 * A feedback request body. Every field is a nullable String var, rating included, so numbers must
 * be turned into text first. Unset fields stay null, and Gson's default leaves them out of the
 * JSON.
 */
package com.talnenia.connect.model.feedback

import com.google.gson.annotations.SerializedName

data class ReqFeedback(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("comment")
    var comment: String? = null,
    @SerializedName("feedbackType")
    var feedbackType: String? = null,
    @SerializedName("feedbackableId")
    var feedbackableId: String? = null,
    @SerializedName("source")
    var source: String? = null,
    @SerializedName("rating")
    var rating: String? = null,
    @SerializedName("resolution")
    var resolution: String? = null
)
