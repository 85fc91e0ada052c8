package com.talnenia.connect.admin.model.event

/**
 * Separate descriptions (such as a joining link) for faculty and for students. The create screen
 * builds it empty and sets both.
 */
data class DescriptionLink(
    var forFaculty: String? = null,
    var forStudent: String? = null
)
