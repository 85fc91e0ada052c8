/*
 * Public market product decoded from JSON, where Gson matches keys to property names, so renaming
 * _id changes the key it reads.
 */
package com.talnenia.connect.model.market

import androidx.annotation.Keep

@Keep
data class JsonMemberPublicItem(
    val courses: List<String?>? = null,
    val deletedAt: Any? = null,
    val price: Int? = null,
    val discount: Int? = null,
    val description: String? = null,
    val _id: String? = null,
    val title: String? = null,
    val userId: String? = null,
    val gallery: List<Gallery?>? = null,
    val orgId: String? = null,
    val tags: List<String?>? = null,
    val productCategory: ProductCategory? = null
)
