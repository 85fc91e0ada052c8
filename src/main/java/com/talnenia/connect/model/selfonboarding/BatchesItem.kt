/*
 * Compact batch record that Gson maps by the property names themselves.
 */
package com.talnenia.connect.model.selfonboarding

/**
 * Here users is an Int, whereas Batches holds users as a string list.
 */
data class BatchesItem(
    val deletedAt: Any? = null,
    val batchCode: String? = null,
    val name: String? = null,
    val _id: String? = null,
    val users: Int? = null
)
