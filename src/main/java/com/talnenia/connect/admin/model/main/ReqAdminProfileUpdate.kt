/*
 * Carries an admin profile update: a name and org id, plus a nested contact Location and a nested
 * set of SocialMedia links.
 */
package com.talnenia.connect.admin.model.main

/**
 * Each field is nullable but defaults to an empty string or a fresh nested object, so building it
 * with no arguments gives no nulls.
 */
data class ReqAdminProfileUpdate(
    var location: Location? = Location(),
    var name: String? = "",
    var orgId: String? = "",
    var socialMedia: SocialMedia? = SocialMedia()
) {
    data class Location(
        var address: String? = "",
        var city: String? = "",
        var email: String? = "",
        var lat: String? = "",
        var long: String? = "",
        var phone: String? = "",
        var pincode: String? = "",
        var state: String? = ""
    )

    data class SocialMedia(
        var facebook: String? = "",
        var instagram: String? = "",
        var justdial: String? = "",
        var linkdin: String? = "",
        var telegram: String? = "",
        var twitter: String? = "",
        var youtube: String? = ""
    )
}
