/*
 * Gson maps this response's JSON keys onto nullable fields, with _id filling id; keys missing from
 * the JSON leave null.
 */
package com.talnenia.connect.model.selfonboarding

import com.google.gson.annotations.SerializedName

data class RespBatchFromOrgCode(

	@field:SerializedName("batches")
	val batches: Batches? = null,

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("_id")
	val id: String? = null
)
