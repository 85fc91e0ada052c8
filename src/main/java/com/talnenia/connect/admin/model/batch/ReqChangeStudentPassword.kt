package com.talnenia.connect.admin.model.batch

/**
 * notify tells the server to let the students know of their new password.
 */
data class ReqChangeStudentPassword(
    val notify: Boolean? = null,
    val orgId: String? = null,
    val password: String? = null,
    val userIds: List<String>? = null
)
