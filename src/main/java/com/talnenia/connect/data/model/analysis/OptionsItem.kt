/*
 * One answer option with its text and whether it is correct; it is Serializable so it can travel
 * inside a QuestionS.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OptionsItem(
    @SerializedName("_id")
    val id: String = "",

    @SerializedName("value")
    val value: String = "",

    @SerializedName("correct")
    val correct: Boolean = false,
) : Serializable
