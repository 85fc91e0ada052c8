/*
 * The body for getBatchWiseCourses, holding the batch id it is given.
 */
package com.talnenia.connect.model.course

import com.google.gson.annotations.SerializedName

data class ReqBatchWiseCourse(
    @SerializedName("batchId")
    var batchId: String? = null,
)
