package com.talnenia.connect.admin.model.enquiry

import com.google.gson.annotations.SerializedName

/**
 * enquiry_status is the position in the add screen's status list: 0 open, 1 resolved,
 * 2 unresolved.
 */
data class ReqStoreEnquiry(
    @SerializedName("enquiry_type")
    var enquiry_type: String? = null,
    @SerializedName("comment")
    var comment: String? = null,
    @SerializedName("details")
    var details: Detail? = null,
    @SerializedName("enquiry_details")
    var enquiry_details: String? = null,
    @SerializedName("organization_uid")
    var organization_uid: String? = null,
    @SerializedName("enquiry_status")
    var enquiry_status: Int? = null
)
