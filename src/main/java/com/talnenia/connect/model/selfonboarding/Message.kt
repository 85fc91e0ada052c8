/*
 * Wraps one optional text value that Gson reads from the key "message".
 */
package com.talnenia.connect.model.selfonboarding

data class Message(
    val message: String? = null
)
