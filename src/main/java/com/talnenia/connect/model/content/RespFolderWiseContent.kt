/*
 * A folder's files. Both the list and its entries may be null.
 */
package com.talnenia.connect.model.content

import com.google.gson.annotations.SerializedName

data class RespFolderWiseContent(
    @SerializedName("files")
    val files: List<FilesItem?>? = null,
)
