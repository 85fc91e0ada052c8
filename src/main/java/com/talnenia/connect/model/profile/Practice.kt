/*
 * Counts of practice attempts and questions, read from the keys practiceAttempted and
 * noOfquestions.
 */
package com.talnenia.connect.model.profile

import com.google.gson.annotations.SerializedName

data class Practice(
    @SerializedName("practiceAttempted")
    val practiceAttempted: Int? = null,
    @SerializedName("noOfquestions")
    val noOfquestions: Int? = null
)
