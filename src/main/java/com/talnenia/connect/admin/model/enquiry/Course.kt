/*
 * Serializable so it can sit inside Details, which RespFetchEnquiry writes with writeSerializable.
 */
package com.talnenia.connect.admin.model.enquiry

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Course(
    @SerializedName("name")
    val name: String? = null
) : Serializable
