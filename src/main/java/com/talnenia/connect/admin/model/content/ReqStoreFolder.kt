/*
 * Request body creating a folder named folderName in the organisation.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqStoreFolder(
    @SerializedName("folderName")
    var folderName: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
