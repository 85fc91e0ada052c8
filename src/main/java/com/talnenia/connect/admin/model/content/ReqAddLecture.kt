/*
 * Request body for adding a lecture to a section; every field is a var, so a screen can fill it
 * after building it empty, and Gson by default leaves null fields out of the JSON.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqAddLecture(
    @SerializedName("duration")
    var duration: Int? = null,
    @SerializedName("classId")
    var classId: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("sectionId")
    var sectionId: String? = null,
    @SerializedName("link")
    var link: String? = null
)
