/*
 * Request body for admin feedback: a numeric recommend score, a string list under describe, text
 * answers for the rest, and the organisation's orgId.
 */
package com.talnenia.connect.admin.model.feedback

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable vars that default to null, so the object can be built empty and
 * filled in later.
 */
data class ReqAdminFeedback(
    @SerializedName("recommend")
    var recommend: Int? = null,
    @SerializedName("satisfaction")
    var satisfaction: String? = null,
    @SerializedName("describe")
    var describe: List<String>? = null,
    @SerializedName("meetNeeds")
    var meetNeeds: String? = null,
    @SerializedName("valueForMoney")
    var valueForMoney: String? = null,
    @SerializedName("responsive")
    var responsive: String? = null,
    @SerializedName("howLongCustomer")
    var howLongCustomer: String? = null,
    @SerializedName("quality")
    var quality: String? = null,
    @SerializedName("comment")
    var comment: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
