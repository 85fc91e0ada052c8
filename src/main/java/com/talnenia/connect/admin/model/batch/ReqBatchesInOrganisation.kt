/*
 * Request body naming an organisation by id, under the orgId key.
 */
package com.talnenia.connect.admin.model.batch

data class ReqBatchesInOrganisation(
    val orgId: String? = null
)
