/*
 * Asks for a batch's attendance between two dates; Gson uses the property names as keys.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqFetchBatchAttendance(
    val batchId: String? = null,
    val startDate: String? = null,
    val endDate: String? = null
)
