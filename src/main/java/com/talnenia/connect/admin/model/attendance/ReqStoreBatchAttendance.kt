package com.talnenia.connect.admin.model.attendance

/**
 * The screen builds this positionally: batch, date, organisation, a flag it always sends as false,
 * then one UserDetail per student of the batch.
 */
data class ReqStoreBatchAttendance(
    val batchId: String? = null,
    val date: String? = null,
    val orgId: String? = null,
    val sendNotification: Boolean? = null,
    val userDetails: List<UserDetail>? = null
) {
    /**
     * present is var: AttendanceMarkActivity flips it in place when a student is checked.
     */
    data class UserDetail(
        val name: String? = null,
        var present: Boolean? = null,
        val userId: String? = null
    )
}
