/*
 * Request body holding only the organisation whose courses are wanted.
 */
package com.talnenia.connect.admin.model.enquiry

import com.google.gson.annotations.SerializedName

data class ReqFetchOrgCourses(
    @SerializedName("orgId")
    var orgId: String? = null
)
