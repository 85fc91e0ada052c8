package com.talnenia.connect.admin.model.attendance

import com.google.gson.annotations.SerializedName

/**
 * name and _id are var: screens that load faculty batches build items with BatchesItem() and copy
 * those two values in.
 */
data class BatchesItem(
    @SerializedName("_id")
    var _id: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("deletedAt")
    val deletedAt: String? = null
)
