/*
 * The files of one submission as AttachementsItem entries; null if the key is absent.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespStudentAssignmentDetails(
    @SerializedName("attachements")
    val attachements: List<AttachementsItem>? = null
)
