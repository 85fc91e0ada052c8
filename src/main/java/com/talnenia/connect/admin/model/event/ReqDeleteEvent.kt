/*
 * Has no @SerializedName, so the property name eventId is the JSON key.
 */
package com.talnenia.connect.admin.model.event

data class ReqDeleteEvent(
    val eventId: String? = null
)
