/*
 * Describes one organisation as an immutable data class whose properties are all nullable and
 * default to null; the extension function below returns its _id through a getter-style call.
 */
package com.talnenia.connect.model.selfonboarding

/**
 * Since every parameter has a default, RespOrgId() with no arguments is valid and holds only
 * nulls; data-class equality and copy cover all 23 properties.
 */
data class RespOrgId(
	val aboutUs: String? = null,
	val coverPicture: String? = null,
	val amount: Int? = null,
	val playstorePackageName: String? = null,
	val prefix: String? = null,
	val courseOffered: List<CourseOfferedItem?>? = null,
	val socialMedia: SocialMedia? = null,
	val isDemo: Boolean? = null,
	val isInstitutePaying: Boolean? = null,
	val deletedAt: Any? = null,
	val expiresAt: String? = null,
	val subscriptionModels: List<SubscriptionModelsItem?>? = null,
	val orgCode: String? = null,
	val V: Int? = null,
	val name: String? = null,
	val logo: String? = null,
	val location: Location? = null,
	val _id: String? = null,
	val socialPlatforms: List<Any?>? = null,
	val config: Config? = null,
	val gallery: List<Any?>? = null,
	val appLogo: String? = null,
	val paymentLink: String? = null
)

/**
 * The organisation's id, in the getter form that the OTP login screen calls.
 */
fun RespOrgId.get_id(): String? = _id
