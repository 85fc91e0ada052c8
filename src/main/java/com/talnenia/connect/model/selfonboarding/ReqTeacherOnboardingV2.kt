/*
 * Carries teacher self-onboarding data, adding roll number and password; fields default to empty
 * strings rather than null.
 */
package com.talnenia.connect.model.selfonboarding

data class ReqTeacherOnboardingV2(
    var aboutUs: String? = "",
    var instituteName: String? = "",
    var location: Location? = Location(),
    var prefix: String? = "",
    var rollNumber: String? = "",
    var userName: String? = "",
    var userPassword: String? = ""
) {
    /**
     * Contact and address details; lat and long are strings too, and every field defaults to
     * empty.
     */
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
}
