/*
 * Request body with a message text for one user of an organisation.
 */
package com.talnenia.connect.admin.model.batch

data class ReqNotifyStudent(
    val message: String? = null,
    val orgId: String? = null,
    val userId: String? = null
)
