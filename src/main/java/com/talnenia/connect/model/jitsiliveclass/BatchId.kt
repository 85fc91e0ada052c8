/*
 * Batch name and id; with no annotations, Gson uses the property names as JSON keys.
 */
package com.talnenia.connect.model.jitsiliveclass

data class BatchId(
    val name: String? = null,
    val _id: String? = null

)
