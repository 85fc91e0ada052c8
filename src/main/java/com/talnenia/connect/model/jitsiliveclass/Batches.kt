/*
 * Gson model of one scheduled class record that maps mixed camelCase and snake_case JSON keys onto
 * Kotlin properties; every field is nullable with a null default, so absent keys stay null.
 */
package com.talnenia.connect.model.jitsiliveclass

import com.google.gson.annotations.SerializedName

/**
 * Times stay raw strings, the nested batch parses into BatchId, and deletedAt and finishedAt
 * accept any JSON type.
 */
data class Batches(
    @SerializedName("deletedAt")
    val deletedAt: Any? = null,
    @SerializedName("roomNumber")
    val roomNumber: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("__v")
    val  V: Int? = null,
    @SerializedName("startsAt")
    val startsAt: String? =null,
    @SerializedName("hostId")
    val hostId: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("_id")
    val  id: String? = null,
    @SerializedName("batchId")
    val batchId: BatchId? = null,
    @SerializedName("endsAt")
    val endsAt: String? = null,
    @SerializedName("orgId")
    val orgId: String? =null,
    @SerializedName("batchName")
    val batchName: String? = null,
    @SerializedName("finishedAt")
    val finishedAt: Any? = null
)
