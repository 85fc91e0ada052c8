/*
 * Gson-mapped holder of six nullable strings, each bound to the same-named JSON key via
 * @field:SerializedName, and a key missing from the JSON leaves its property null.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class SocialMedia(

	@field:SerializedName("youtube")
	val youtube: String? = null,

	@field:SerializedName("linkdin")
	val linkdin: String? = null,

	@field:SerializedName("twitter")
	val twitter: String? = null,

	@field:SerializedName("facebook")
	val facebook: String? = null,

	@field:SerializedName("justdial")
	val justdial: String? = null,

	@field:SerializedName("instagram")
	val instagram: String? = null
)
