/*
 * The same request as ReqBatchesInOrganisation, but sent under the organisation key.
 */
package com.talnenia.connect.admin.model.batch

data class ReqBatchesInOrganisationV2(
    val organisation: String? = null
)
