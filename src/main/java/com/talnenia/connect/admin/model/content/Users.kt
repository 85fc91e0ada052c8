/*
 * Person read from the "_id" and "name" keys; RespLiveTracking.users holds one.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class Users(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null
)
