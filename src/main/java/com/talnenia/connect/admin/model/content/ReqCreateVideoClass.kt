package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

/**
 * Request body for a new video class: title, description, organisation, and the string list sent
 * as classes. A null list drops the key, while an empty one is sent as [].
 */
data class ReqCreateVideoClass(
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("classes")
    var classes: List<String>? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
