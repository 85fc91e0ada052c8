/*
 * Asks for the carousel entries of one organisation, together with a numeric role.
 */
package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

data class ReqCarousel(
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("role")
    var role: Int? = null
)
