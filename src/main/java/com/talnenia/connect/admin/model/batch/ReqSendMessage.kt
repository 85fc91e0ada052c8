package com.talnenia.connect.admin.model.batch

/**
 * contacts are phone numbers; the message goes to each of them.
 */
data class ReqSendMessage(
    val message: String? = null,
    val contacts: List<String>? = null,
    val orgId: String? = null
)
