/*
 * Request body with a batch's id and its new name, courses and flags.
 */
package com.talnenia.connect.admin.model.batch

data class ReqBatchUpdate(
    val batchId: String? = null,
    val courses: List<String>? = null,
    val instantApprove: Boolean? = null,
    val isPublic: Boolean? = null,
    val name: String? = null
)
