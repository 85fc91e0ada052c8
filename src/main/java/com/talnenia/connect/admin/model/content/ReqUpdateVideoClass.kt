/*
 * Request body renaming class classId to newName and sending the string list classes alongside it.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqUpdateVideoClass(
    @SerializedName("classes")
    var classes: List<String>? = null,
    @SerializedName("classId")
    var classId: String? = null,
    @SerializedName("newName")
    var newName: String? = null
)
