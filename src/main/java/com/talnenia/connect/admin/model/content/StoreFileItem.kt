/*
 * One file entry in ReqStoreFile.files. size is sent as a JSON string rather than a number, so
 * callers must format it themselves before setting it.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class StoreFileItem(
    @SerializedName("size")
    var size: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("link")
    var link: String? = null
)
