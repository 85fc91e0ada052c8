/*
 * Request body naming the one user whose profile is wanted.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUserProfileDetail(
    val userId: String? = null
)
