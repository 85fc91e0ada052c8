/*
 * Gson maps each JSON key named in @SerializedName onto a nullable field, and start and end times
 * stay as unparsed strings.
 */
package com.talnenia.connect.model.jitsiliveclass

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RespBatchWiseJitsiLecture (

	@SerializedName("roomNumber") val roomNumber : String? = null,
	@SerializedName("startsAt") val startsAt : String? = null,
	@SerializedName("batchId") val batchId : BatchId? = null,
	@SerializedName("endsAt") val endsAt : String? = null
)
