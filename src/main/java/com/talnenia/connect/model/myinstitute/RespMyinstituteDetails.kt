/*
 * Holds an institute's details as immutable properties, each nullable and defaulting to null, so
 * any subset can be given and callers must null-check every read. Nested data comes through
 * Location, SocialMedia, Config and item-list types, while deletedAt, childOrgs and
 * socialPlatforms use Any, leaving their contents untyped.
 */
package com.talnenia.connect.model.myinstitute

/**
 * Timestamps such as createdAt and expiresAt are kept as plain strings, so any date handling
 * happens elsewhere.
 */
data class RespMyinstituteDetails(
	val aboutUs: String? = null,
	val amount: Int? = null,
	val coverPicture: String? = null,
	val playstoreAppLink: String? = null,
	val prefix: String? = null,
	val courseOffered: List<CourseOfferedItem>? = null,
	val createdAt: String? = null,
	val isDemo: Boolean? = null,
	val batches: List<BatchesItem>? = null,
	val isInstitutePaying: Boolean? = null,
	val deletedAt: Any? = null,
	val expiresAt: String? = null,
	val subscriptionModels: List<SubscriptionModelsItem>? = null,
	val updatedAt: String? = null,
	val V: Int? = null,
	val name: String? = null,
	val messages: Int? = null,
	val logo: String? = null,
	val location: Location? = null,
	val socialMedia: SocialMedia? = null,
	val childOrgs: List<Any>? = null,
	val id: String? = null,
	val socialPlatforms: List<Any>? = null,
	val config: Config? = null,
	val gallery: List<GalleryItem>? = null,
)
