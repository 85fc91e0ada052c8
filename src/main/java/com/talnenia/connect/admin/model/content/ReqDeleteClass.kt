/*
 * Request body naming the class to delete within the given organisation.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqDeleteClass(
    @SerializedName("classId")
    var classId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
