/*
 * Request body naming the folder to delete and its organisation.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqFolderDelete(
    @SerializedName("folderId")
    var folderId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
