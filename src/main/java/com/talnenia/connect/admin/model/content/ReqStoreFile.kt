/*
 * Request body storing one or more StoreFileItem entries into folderId; each item also carries its
 * own orgId.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqStoreFile(
    @SerializedName("files")
    var files: List<StoreFileItem>? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("folderId")
    var folderId: String? = null
)
