/*
 * Request body asking for a batch's homework in one organisation, by their ids.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class ReqFetchStudentAssignment(
    @SerializedName("batchId")
    var batchId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
