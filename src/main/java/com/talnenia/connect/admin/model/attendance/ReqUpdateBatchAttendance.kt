/*
 * Request body pairing a list of attendance mark ids with one status.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqUpdateBatchAttendance(
    val attendanceIds: List<String>? = null,
    val status: Boolean? = null
)
