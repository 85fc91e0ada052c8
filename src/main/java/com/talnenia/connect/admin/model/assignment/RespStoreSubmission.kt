/*
 * Reply to storing a submission; Gson fills submission_id from the key of that name.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespStoreSubmission(
    @SerializedName("submission_id")
    val submission_id: String? = null
)
