/*
 * Carries teacher self-onboarding request fields; every field is nullable and defaults to null.
 */
package com.talnenia.connect.model.selfonboarding

data class ReqTeacherOnboarding(
    var aboutUs: String? = null,
    var prefix: String? = null,
    var location: Location? = null,
    var userName: String? = null,
    var instituteName: String? = null
)
