/*
 * Pairs an optional message with an optional type, both null by default.
 */
package com.talnenia.connect.model.selfonboarding

data class RespSendNotification(
    val message: String? = null,
    val type: String? = null
)
