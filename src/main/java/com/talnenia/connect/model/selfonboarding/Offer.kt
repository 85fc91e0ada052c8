/*
 * Mutable title and description pair, serialized under the property names as keys.
 */
package com.talnenia.connect.model.selfonboarding

data class Offer(
    var title: String? = null,
    var desc: String? = null
)
