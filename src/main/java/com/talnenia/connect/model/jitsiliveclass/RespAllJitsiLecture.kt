/*
 * Response wrapper whose batches key holds a single Batches object, not a list.
 */
package com.talnenia.connect.model.jitsiliveclass

import com.google.gson.annotations.SerializedName

data class RespAllJitsiLecture(
    @SerializedName("batches")
    val batches: Batches? = null
)
