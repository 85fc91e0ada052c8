/*
 * One option's value and whether it is correct; both fields are nullable.
 */
package com.talnenia.connect.model.qod

import com.google.gson.annotations.SerializedName

data class OptionsItem(
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("correct")
    val correct: Boolean? = null
)
