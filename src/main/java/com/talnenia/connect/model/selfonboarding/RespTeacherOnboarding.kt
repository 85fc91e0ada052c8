/*
 * Groups organisation prefix, code, name and id with a Message; every field defaults to null.
 */
package com.talnenia.connect.model.selfonboarding

data class RespTeacherOnboarding(
    val prefix: String? = null,
    val message: Message? = null,
    val orgCode: String? = null,
    val orgName: String? = null,
    val orgId: String? = null
)
