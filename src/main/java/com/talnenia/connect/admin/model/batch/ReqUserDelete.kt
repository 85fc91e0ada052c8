/*
 * Request body listing, by id, the users of one organisation to delete.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUserDelete(
    val userIds: List<String>? = null,
    val orgId: String? = null
)
