/*
 * Request body naming the file to delete and its organisation; Gson omits null fields.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqContentFileDelete(
    @SerializedName("fileId")
    var fileId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
