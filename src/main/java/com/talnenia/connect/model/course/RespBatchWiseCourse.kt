/*
 * The courses of one batch. The list is null, not empty, when absent.
 */
package com.talnenia.connect.model.course

import com.google.gson.annotations.SerializedName

data class RespBatchWiseCourse(
    @SerializedName("courseOffered")
    val courseOffered: List<CourseOfferedItem>? = null,
)
