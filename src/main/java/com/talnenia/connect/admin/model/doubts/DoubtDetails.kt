package com.talnenia.connect.admin.model.doubts

import com.google.gson.annotations.SerializedName

/**
 * AnswerDoubtActivity reads data, askedBy and solutions without null checks, so they are
 * non-null; the defaults stand in when the reply omits a key.
 */
data class DoubtDetails(
    @SerializedName("data")
    val data: Data = Data()
)
