/*
 * Serializable record of a question id, its option strings and an answer; all null by default.
 */
package com.talnenia.connect.model

import java.io.Serializable

data class ResponsesItem(

	val questionId: String? = null,

	val options: List<String>? = null,

	val answer: String? = null
):Serializable
