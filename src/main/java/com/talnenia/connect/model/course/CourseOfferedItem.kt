/*
 * One course in RespBatchWiseCourse, with id, name and image, each null when absent.
 */
package com.talnenia.connect.model.course

import com.google.gson.annotations.SerializedName

data class CourseOfferedItem(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("image")
    val image: String? = null,
)
