package com.talnenia.connect.data.model.user

/**
 * One subject's row on the profile: its name and the student's percentile in it.
 */
data class Performance(
    val subject: String?,
    val percentile: Int
)
