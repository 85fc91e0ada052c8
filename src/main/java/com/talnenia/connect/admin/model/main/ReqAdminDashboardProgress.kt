/*
 * Request body naming the organisation whose onboarding progress is fetched.
 */
package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

data class ReqAdminDashboardProgress(
    @SerializedName("orgId")
    var orgId: String? = null
)
