/*
 * Mutable holder of one nullable batch id, which stays null until assigned.
 */
package com.talnenia.connect.model.content

data class ReqBatchWiseContent(
    var batchId: String? = null,
)
