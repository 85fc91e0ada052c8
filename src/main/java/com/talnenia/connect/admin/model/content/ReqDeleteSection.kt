/*
 * Request body naming the section to delete and the organisation it belongs to.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqDeleteSection(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("sectionId")
    var sectionId: String? = null
)
