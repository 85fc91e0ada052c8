package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The screens build new attachments with the no-argument constructor and set the fields one by
 * one after an upload, so they are vars.
 */
data class AttachementsItem(
    @SerializedName("_id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("size")
    var size: String? = null
) : Serializable
