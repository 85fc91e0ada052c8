/*
 * Request body for renaming the stored file fileId to newName within orgId.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqEditFileName(
    @SerializedName("newName")
    var newName: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("fileId")
    var fileId: String? = null
)
