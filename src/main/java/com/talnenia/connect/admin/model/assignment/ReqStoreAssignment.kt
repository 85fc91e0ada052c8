package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

/**
 * A new homework for the batches named; marks is null when it has no maximum marks.
 */
data class ReqStoreAssignment(
    @SerializedName("attachements")
    var attachements: List<AttachementsItem>? = null,
    @SerializedName("batches")
    var batches: List<String>? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("startDate")
    var startDate: String? = null,
    @SerializedName("endDate")
    var endDate: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("marks")
    var marks: Int? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
