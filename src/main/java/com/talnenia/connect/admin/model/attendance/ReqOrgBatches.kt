/*
 * Request body naming the organisation whose batches are wanted.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqOrgBatches(
    var orgId: String? = null
)
