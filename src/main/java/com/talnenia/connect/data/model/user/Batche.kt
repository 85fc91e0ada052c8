/*
 * A batch's id and name. Each is an empty string when absent.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class Batche(
    @SerializedName("_id")
    var id: String = "",

    @SerializedName("name")
    var name: String = "",
)
