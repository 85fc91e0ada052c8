package com.talnenia.connect.admin.model.store

/**
 * A store product as RecommendedProductDetailsActivity reads it (the Serializable "productdetails"
 * extra): the same product the store lists send, under the name that screen uses.
 */
typealias RespRecommendedProducts = JsonMemberPrivateItem
