package com.talnenia.connect.admin.model.batch

/**
 * batchId is the batch to copy and name the copy's name.
 */
data class ReqCloneBatch(
    val batchId: String? = null,
    val name: String? = null,
    val orgId: String? = null
)
