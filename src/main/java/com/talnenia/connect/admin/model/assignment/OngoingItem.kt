package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable because the homework screens pass it in a Bundle under "assignment_details", so
 * its nested types are Serializable too.
 */
data class OngoingItem(
    @SerializedName("assignmentId")
    val assignmentId: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("startDate")
    val startDate: String? = null,
    @SerializedName("endDate")
    val endDate: String? = null,
    @SerializedName("marks")
    val marks: Int? = null,
    @SerializedName("batches")
    val batches: List<BatchesItem>? = null,
    @SerializedName("attachements")
    val attachements: List<AttachementsItem>? = null
) : Serializable
