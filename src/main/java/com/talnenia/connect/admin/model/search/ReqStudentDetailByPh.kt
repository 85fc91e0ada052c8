package com.talnenia.connect.admin.model.search

import com.google.gson.annotations.SerializedName

/**
 * The body of all three student searches (phone, name, roll number); the search term goes in the path.
 */
data class ReqStudentDetailByPh(
    @SerializedName("orgId")
    var orgId: String? = null
)
