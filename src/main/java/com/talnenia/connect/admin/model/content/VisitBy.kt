/*
 * Holds one visitor name, the only key parsed from visitBy.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class VisitBy(
    @SerializedName("name")
    val name: String? = null
)
