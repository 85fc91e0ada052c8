package com.talnenia.connect.admin.model.quiz

/**
 * Filled field by field from the Firebase live-stats snapshot, not parsed from JSON.
 */
data class StudentLive(
    var name: String? = null,
    var finished: Boolean? = null,
    var type: String? = null
)
