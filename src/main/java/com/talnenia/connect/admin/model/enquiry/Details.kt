package com.talnenia.connect.admin.model.enquiry

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The student part of a fetched enquiry (RespFetchEnquiry.details). The JSON key "class" is a
 * Kotlin keyword, hence class_2.
 */
data class Details(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("parent_name")
    val parentName: String? = null,
    @SerializedName("parent_phone")
    val parentPhone: String? = null,
    @SerializedName("class")
    val class_2: String? = null,
    @SerializedName("institute")
    val institute: String? = null,
    @SerializedName("course")
    val course: Course? = null
) : Serializable
