/*
 * Wraps the fee Details under the details key.
 */
package com.talnenia.connect.data.model.fee

import com.google.gson.annotations.SerializedName

data class FeeModel(
    @SerializedName("details")
    val details: Details = Details(),
)
