package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

/**
 * Which onboarding steps the institute has done: a batch made, students added, a live class held
 * on Jitsi or on Zoom.
 */
data class RespAdminDashboardProgress(
    @SerializedName("batches")
    val batches: Boolean? = null,
    @SerializedName("students")
    val students: Boolean? = null,
    @SerializedName("jitsi")
    val jitsi: Boolean? = null,
    @SerializedName("zoom")
    val zoom: Boolean? = null
)
