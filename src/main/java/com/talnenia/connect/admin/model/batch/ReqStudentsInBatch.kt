/*
 * Request body naming one batch, under the batch_id key.
 */
package com.talnenia.connect.admin.model.batch

data class ReqStudentsInBatch(
    val batch_id: String? = null
)
