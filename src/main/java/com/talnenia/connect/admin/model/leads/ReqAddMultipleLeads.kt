package com.talnenia.connect.admin.model.leads

data class ReqAddMultipleLeads(
    val leads: List<LeadArray>? = null,
    val organizationId: String? = null
) {
    /**
     * leadType is left out while contacts are being picked and filled in once the user chooses a
     * type.
     */
    data class LeadArray(
        val leadType: String? = null,
        val contact: String? = null,
        val name: String? = null
    )
}
