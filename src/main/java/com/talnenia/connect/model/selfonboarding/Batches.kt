/*
 * Gson model of one batch that maps JSON keys to properties, including snake_case,
 * underscore-prefixed and camelCase keys. Every property is nullable and defaults to null, so any
 * key missing from the JSON stays null.
 */
package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

/**
 * Gson fills the Any-typed fields, including the content and quizzes elements, with its generic
 * JSON values such as maps, strings or doubles.
 */
data class Batches(
    @SerializedName("instantApprove")
    val instantApprove: Boolean? = null,
    @SerializedName("batchCode")
    val batchCode: String? = null,
    @SerializedName("startedAt")
    val startedAt: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("users")
    val users: List<String>? = null,
    @SerializedName("content")
    val content: List<Any>? = null,
    @SerializedName("deletedAt")
    val deletedAt: Any? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("__v")
    val V: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("isPublic")
    val isPublic: Boolean? = null,
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("quizzes")
    val quizzes: List<Any>? = null
)
