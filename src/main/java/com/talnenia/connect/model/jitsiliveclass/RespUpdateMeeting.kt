/*
 * Gson fills message from the JSON key of the same name, or leaves it null.
 */
package com.talnenia.connect.model.jitsiliveclass

import androidx.annotation.Keep

@Keep
data class RespUpdateMeeting(
    val message: String? = null)
