/*
 * Holds only a course name, read from the JSON key name.
 */
package com.talnenia.connect.model.qod

import com.google.gson.annotations.SerializedName

data class CourseId(
    @SerializedName("name")
    val name: String? = null
)
