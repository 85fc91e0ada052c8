package com.talnenia.connect.admin.model.event

import com.google.gson.annotations.SerializedName

/**
 * Callers read both _id and id: the list screen deletes by id, the detail sheet by _id.
 */
data class RespViewEvents(
    @SerializedName("_id")
    val _id: String? = null,

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("descriptionLink")
    val descriptionLink: DescriptionLink? = null,

    @SerializedName("scheduleStart")
    val scheduleStart: String? = null,

    @SerializedName("scheduleEnd")
    val scheduleEnd: String? = null
) {
    /**
     * Read-only, unlike the top-level DescriptionLink the create screen fills in: the detail sheet
     * smart-casts forFaculty after a null check, which needs a val.
     */
    data class DescriptionLink(
        @SerializedName("forFaculty")
        val forFaculty: String? = null
    )
}
