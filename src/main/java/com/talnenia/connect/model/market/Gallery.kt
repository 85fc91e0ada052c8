/*
 * One gallery image as a URL string, which stays null when the JSON has no imageURL key.
 */
package com.talnenia.connect.model.market

import androidx.annotation.Keep

@Keep
data class Gallery(
    val imageURL: String? = null,

)
