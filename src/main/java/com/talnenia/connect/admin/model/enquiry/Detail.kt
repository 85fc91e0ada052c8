package com.talnenia.connect.admin.model.enquiry

import com.google.gson.annotations.SerializedName

/**
 * The student part of a new enquiry (ReqStoreEnquiry.details).
 */
data class Detail(
    @SerializedName("current_education")
    var current_education: String? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("address")
    var address: String? = null,
    @SerializedName("city")
    var city: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("course_interested")
    var course_interested: String? = null,
    @SerializedName("intake")
    var intake: String? = null,
    @SerializedName("state")
    var state: String? = null,
    @SerializedName("current_standard")
    var current_standard: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("parent_phone")
    var parent_phone: String? = null
)
