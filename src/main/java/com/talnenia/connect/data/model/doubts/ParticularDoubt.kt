/*
 * Wraps one doubt's Data under the data key.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class ParticularDoubt(
    @SerializedName("data")
    val data: Data = Data(),
)
