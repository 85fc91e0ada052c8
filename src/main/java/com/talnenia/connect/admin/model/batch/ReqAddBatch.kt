package com.talnenia.connect.admin.model.batch

/**
 * courses holds course ids. BatchCreateActivity always sends type "Batch".
 */
data class ReqAddBatch(
    val name: String? = null,
    val orgId: String? = null,
    val isPublic: Boolean? = null,
    val courses: List<String>? = null,
    val instantApprove: Boolean? = null,
    val type: String? = null
)
