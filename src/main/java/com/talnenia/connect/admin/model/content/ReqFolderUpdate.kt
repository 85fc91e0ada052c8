/*
 * Request body that renames a folder and sets its batchIds; an empty list is sent as [], while
 * null leaves the key out.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqFolderUpdate(
    @SerializedName("batchIds")
    var batchIds: List<String>? = null,
    @SerializedName("folderName")
    var folderName: String? = null,
    @SerializedName("folderId")
    var folderId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
