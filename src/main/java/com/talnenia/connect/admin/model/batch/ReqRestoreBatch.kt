/*
 * Request body listing the ids of the batches to restore.
 */
package com.talnenia.connect.admin.model.batch

data class ReqRestoreBatch(
    val batchIds: List<String>? = null
)
