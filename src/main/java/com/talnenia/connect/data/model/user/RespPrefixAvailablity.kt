/*
 * Response body decoded by Gson, where each property is bound to a JSON key through
 * @field:SerializedName on its backing field, so Kotlin names can differ from the names in the
 * JSON. Every property is nullable with a null default, so a key absent from the JSON leaves its
 * property null.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

/**
 * Three keys are renamed: expires_at becomes expiresAt, __v becomes V and _id becomes id.
 * deletedAt and socialPlatforms are typed Any, so Gson fills them with its generic JSON forms,
 * such as a Double for a number, and the list properties can also hold null elements.
 */
data class RespPrefixAvailablity(

	@field:SerializedName("message")
	val message: String? = null,

	@field:SerializedName("aboutUs")
	val aboutUs: String? = null,

	@field:SerializedName("coverPicture")
	val coverPicture: String? = null,

	@field:SerializedName("amount")
	val amount: Int? = null,

	@field:SerializedName("playstorePackageName")
	val playstorePackageName: String? = null,

	@field:SerializedName("appLogo")
	val appLogo: String? = null,

	@field:SerializedName("appName")
	val appName: String? = null,

	@field:SerializedName("prefix")
	val prefix: String? = null,

	@field:SerializedName("courseOffered")
	val courseOffered: List<CourseOfferedItem?>? = null,

	@field:SerializedName("socialMedia")
	val socialMedia: SocialMedia? = null,

	@field:SerializedName("isDemo")
	val isDemo: Boolean? = null,

	@field:SerializedName("isInstitutePaying")
	val isInstitutePaying: Boolean? = null,

	@field:SerializedName("deletedAt")
	val deletedAt: Any? = null,

	@field:SerializedName("expires_at")
	val expiresAt: String? = null,

	@field:SerializedName("subscriptionModels")
	val subscriptionModels: List<SubscriptionModelsItem?>? = null,

	@field:SerializedName("orgCode")
	val orgCode: String? = null,

	@field:SerializedName("__v")
	val V: Int? = null,

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("logo")
	val logo: String? = null,

	@field:SerializedName("location")
	val location: Location? = null,

	@field:SerializedName("_id")
	val id: String? = null,

	@field:SerializedName("socialPlatforms")
	val socialPlatforms: List<Any?>? = null,

	@field:SerializedName("config")
	val config: Config? = null,

	@field:SerializedName("gallery")
	val gallery: List<GalleryItem?>? = null
)
