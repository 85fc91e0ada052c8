/*
 * Doubt list reply; doubts is null when the key is absent.
 */
package com.talnenia.connect.admin.model.doubts

import com.google.gson.annotations.SerializedName

data class RespAllDoubts(
    @SerializedName("doubts")
    val doubts: List<DoubtData>? = null
)
