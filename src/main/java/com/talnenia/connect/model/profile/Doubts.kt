/*
 * Counts of doubts asked and answered; either is null when absent.
 */
package com.talnenia.connect.model.profile

import com.google.gson.annotations.SerializedName

data class Doubts(
    @SerializedName("asked")
    val asked: Int? = null,
    @SerializedName("answered")
    val answered: Int? = null
)
