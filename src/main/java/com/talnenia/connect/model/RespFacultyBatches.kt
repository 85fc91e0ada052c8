package com.talnenia.connect.model

import com.google.gson.annotations.SerializedName

/**
 * One batch the teacher takes.
 */
data class RespFacultyBatches(
    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,
)
