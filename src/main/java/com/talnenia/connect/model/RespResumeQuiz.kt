/*
 * Serializable id plus a list of response items; both are nullable and null by default.
 */
package com.talnenia.connect.model

import java.io.Serializable

data class RespResumeQuiz(

	val responses: List<ResponsesItem>? = null,

	val id: String? = null
):Serializable
