/*
 * Holds one chapter id under the JSON key chapterId; it is null until set.
 */
package com.talnenia.connect.model.practice.subtopic

import com.google.gson.annotations.SerializedName

data class ReqSubtopic(
    @SerializedName("chapterId")
    var chapterId: String? = null
)
