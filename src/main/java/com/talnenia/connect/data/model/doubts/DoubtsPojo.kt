/*
 * A list of doubts, empty by default.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class DoubtsPojo(
    @SerializedName("doubts")
    val doubts: List<Doubt> = emptyList(),
)
