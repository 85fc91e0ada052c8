package com.talnenia.connect.admin.model.batch

/**
 * batchIds is the student's full new set of batches.
 */
data class ReqUpdateStudentBatch(
    val batchIds: List<String>? = null,
    val orgId: String? = null,
    val userId: String? = null
)
