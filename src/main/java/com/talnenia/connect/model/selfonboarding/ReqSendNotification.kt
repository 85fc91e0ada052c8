/*
 * Carries one mutable nullable mobile number, serialized under the key "mobile".
 */
package com.talnenia.connect.model.selfonboarding

data class ReqSendNotification(
    var mobile: String? = null
)
