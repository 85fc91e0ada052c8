package com.talnenia.connect.admin.model.leads

/**
 * Holds what LeadsActivity passes to LeadsViewModel.addNewLead, in that order.
 */
data class ReqAddLead(
    val name: String? = null,
    val contact: String? = null,
    val leadType: String? = null,
    val organizationId: String? = null
)
