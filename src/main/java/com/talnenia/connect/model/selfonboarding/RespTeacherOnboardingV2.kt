/*
 * Holds a teacher onboarding reply as nested data classes: the top level carries a message,
 * organisation fields, a prefix, a token and a User, which nests Extras, Organisation and Topics.
 * Each property is a nullable var with a non-null default, so a no-argument call gives empty
 * strings, zeros, false, empty lists and default nested objects, though any field may still be set
 * to null.
 */
package com.talnenia.connect.model.selfonboarding

data class RespTeacherOnboardingV2(
    var message: Message? = Message(),
    var orgId: String? = "",
    var orgName: String? = "",
    var prefix: String? = "",
    var token: String? = "",
    var user: User? = User()
) {
    /**
     * The text sits inside its own object, so callers read it as message?.message.
     */
    data class Message(
        var message: String? = ""
    )

    /**
     * Lists typed List<Any> carry untyped elements, so readers must cast each item themselves.
     */
    data class User(
        var __v: Int? = 0,
        var _id: String? = "",
        var bookmarkCollection: List<Any>? = listOf(),
        var courses: List<Any>? = listOf(),
        var created_at: String? = "",
        var deletedAt: String? = "",
        var extras: Extras? = Extras(),
        var fcmToken: String? = "",
        var lastLogin: String? = "",
        var name: String? = "",
        var organisations: List<Organisation>? = listOf(),
        var packages: List<Any>? = listOf(),
        var password: String? = "",
        var passwordResetDate: String? = "",
        var phone: String? = "",
        var topics: Topics? = Topics(),
        var updated_at: String? = ""
    ) {
        data class Extras(
            var address: String? = "",
            var avatar: String? = "",
            var city: String? = "",
            var email: String? = "",
            var fathersName: String? = "",
            var instituteName: String? = "",
            var parentPhone: String? = "",
            var preparingFor: List<Any>? = listOf(),
            var school: String? = "",
            var state: String? = ""
        )

        /**
         * Each element of organisations; when not set, role reads 0 and both flags read false.
         */
        data class Organisation(
            var active: Boolean? = false,
            var isSelfRegistered: Boolean? = false,
            var orgId: String? = "",
            var role: Int? = 0,
            var rollNumber: String? = ""
        )

        data class Topics(
            var strongTopics: List<Any>? = listOf(),
            var weakTopics: List<Any>? = listOf()
        )
    }
}
