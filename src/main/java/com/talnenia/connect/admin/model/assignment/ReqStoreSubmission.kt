/*
 * Request body for a student's submission: the homework's id, the organisation's id and the list
 * of files uploaded for it.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class ReqStoreSubmission(
    @SerializedName("assignmentId")
    var assignmentId: String? = null,
    @SerializedName("attachements")
    var attachements: List<Attachement>? = null,
    @SerializedName("orgId")
    var orgId: String? = null
) {
    /**
     * One uploaded file as this body sends it; unlike AttachementsItem, it has no _id field.
     */
    data class Attachement(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("orgId")
        var orgId: String? = null,
        @SerializedName("size")
        var size: String? = null,
        @SerializedName("url")
        var url: String? = null
    )
}
