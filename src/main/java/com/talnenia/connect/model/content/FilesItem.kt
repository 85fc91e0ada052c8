/*
 * Plain data record of a file's metadata; every field is nullable, but visits defaults to 0 and
 * downloadable to false rather than null.
 */
package com.talnenia.connect.model.content

data class FilesItem(
    val deletedAt: String? = null,

    val size: String? = null,

    val updated_at: String? = null,

    val __v: Int? = null,

    val name: String? = null,

    val created_at: String? = null,

    val _id: String? = null,

    val contentType: String? = null,

    val orgId: String? = null,

    val url: String? = null,

    val visits: Int? = 0,
    val downloadable: Boolean?=false
)
