/*
 * Extras here is this package's Parcelable Extras, not the nested ReqAddStudent.Extras.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUpdateProfile(
    val phone: String? = null,
    val name: String? = null,
    val rollNumber: String? = null,
    val extras: Extras? = null,
    val userId: String? = null,
    val orgId: String? = null
)
