/*
 * Request body for a push notification, carrying only the organisation id.
 */
package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

data class ReqSendPushNotification(
    @SerializedName("orgId")
    var orgId: String? = null
)
