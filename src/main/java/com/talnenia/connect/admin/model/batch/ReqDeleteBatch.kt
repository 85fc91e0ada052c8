/*
 * Request body listing the ids of the batches to delete.
 */
package com.talnenia.connect.admin.model.batch

data class ReqDeleteBatch(
    val batchIds: List<String>? = null
)
