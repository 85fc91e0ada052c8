package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

/**
 * The view model's accountApproval() takes no argument, so the only value to send is the stored
 * organisation, as MainViewModel does for its organisation-wide requests.
 */
data class ReqAccountApproval(
    @SerializedName("orgId")
    var orgId: String? = null
)
