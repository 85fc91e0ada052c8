/*
 * Request body renaming the section sectionId to newName.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqUpdateVideoSection(
    @SerializedName("newName")
    var newName: String? = null,
    @SerializedName("sectionId")
    var sectionId: String? = null
)
