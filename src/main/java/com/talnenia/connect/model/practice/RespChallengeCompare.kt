/*
 * The participants under the JSON key users; the list and its entries may be null.
 */
package com.talnenia.connect.model.practice

import com.google.gson.annotations.SerializedName

data class RespChallengeCompare(
    @SerializedName("users")
    val users: List<UsersItem?>? = null
)
