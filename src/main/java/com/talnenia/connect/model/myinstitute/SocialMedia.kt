/*
 * Holds an institute's social media links as mutable, nullable strings.
 */
package com.talnenia.connect.model.myinstitute

/**
 * Each link defaults to an empty string, not null, though null is still assignable.
 */
data class SocialMedia(
    var facebook: String? ="",
    var instagram: String? = "",
    var justdial: String?  = "",
    var linkdin: String?  = "",
    var telegram: String?  = "",
    var twitter: String?  = "",
    var youtube: String?  = ""
)
