/*
 * Gson result of storing a live class, holding the room number, the server's messages text and the
 * id, with any absent key leaving its field null.
 */
package com.talnenia.connect.model.jitsiliveclass

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RespStoreJitsiClass (
    @SerializedName("roomNumber") val roomNumber : String? = null,
    @SerializedName("messages") val messages : String? = null,
    @SerializedName("jitsiId") val jitsiId : String? = null
    )
