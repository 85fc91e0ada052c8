/*
 * Describes one tutor payment record whose Kotlin property names map to the JSON keys, such as _id
 * and created_at, through Gson SerializedName.
 */
package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so keys missing from the JSON stay null, and dates are kept as raw
 * strings.
 */
data class RespTutorPayment(
    @SerializedName("amount")
    val amount: Int? = null,

    @SerializedName("updated_at")
    val updatedAt: String? = null,

    @SerializedName("__v")
    val V: Int? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("paymentDate")
    val paymentDate: String? = null,

    @SerializedName("reminderDate")
    val reminderDate: String? = null,

    @SerializedName("orgId")
    val orgId: String? = null,

    @SerializedName("paymentType")
    val paymentType: String? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
