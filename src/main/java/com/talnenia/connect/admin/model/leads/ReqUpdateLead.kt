package com.talnenia.connect.admin.model.leads

/**
 * courseList holds course ids; leadType is "PotentialLead", "ClaimedLead" or "LostLead".
 */
data class ReqUpdateLead(
    val leadType: String? = null,
    val leadId: String? = null,
    val description: String? = null,
    val courseList: List<String>? = null,
    val contact: String? = null,
    val name: String? = null,
    val organization: String? = null
)
