/*
 * Core quiz fields inside an OngoingItem; it is Serializable so it can go along when OngoingItem
 * is put in a Bundle.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuizDetails(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("instructions")
    val instructions: String? = null
) : Serializable
