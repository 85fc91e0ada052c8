package com.talnenia.connect.admin.model.batch

/**
 * The same body approves, rejects or restores; the endpoint decides which.
 */
data class ReqApprovePendingStudents(
    val user_ids: List<String>? = null,
    val org_id: String? = null
)
