package com.talnenia.connect.admin.model.batch

/**
 * Screens build it empty and set each field, always with params "Student" and an Extras of eight
 * nulls.
 */
data class ReqAddStudent(
    var orgId: String? = null,
    var batchId: String? = null,
    var name: String? = null,
    var phone: String? = null,
    var rollNumber: String? = null,
    var password: String? = null,
    var params: String? = null,
    var extras: Extras? = null
) {
    data class Extras(
        val address: String? = null,
        val fathersName: String? = null,
        val city: String? = null,
        val school: String? = null,
        val state: String? = null,
        val email: String? = null,
        val parentPhone: String? = null,
        val instituteName: String? = null
    )
}
