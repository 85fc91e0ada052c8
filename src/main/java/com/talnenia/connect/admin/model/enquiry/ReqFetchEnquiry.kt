/*
 * Request body naming the organisation whose enquiries are fetched.
 */
package com.talnenia.connect.admin.model.enquiry

import com.google.gson.annotations.SerializedName

data class ReqFetchEnquiry(
    @SerializedName("organization_uid")
    var organization_uid: String? = null
)
