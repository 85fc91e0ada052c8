/*
 * Request body for a new section under the class named by classId, carrying its name and desc.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqCreateVideoSection(
    @SerializedName("classId")
    var classId: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("name")
    var name: String? = null
)
