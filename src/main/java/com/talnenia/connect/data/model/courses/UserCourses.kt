package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName
import com.talnenia.connect.model.course.CourseOfferedItem

/**
 * The courses the user has in his organisation.
 */
data class UserCourses(
    @SerializedName("courses")
    val courses: List<CourseOfferedItem> = emptyList(),
)
