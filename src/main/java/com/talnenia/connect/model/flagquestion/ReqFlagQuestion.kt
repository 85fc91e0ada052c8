/*
 * Gson fields for flagging an item: a comment, the flagged item's id and type, a status flag and
 * the organisation id.
 */
package com.talnenia.connect.model.flagquestion

import com.google.gson.annotations.SerializedName

data class ReqFlagQuestion(
    @SerializedName("comment")
    var comment: String? = null,
    @SerializedName("flagableId")
    var flagableId: String? = null,
    @SerializedName("flagableType")
    var flagableType: String? = null,
    @SerializedName("status")
    var status: Boolean? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
