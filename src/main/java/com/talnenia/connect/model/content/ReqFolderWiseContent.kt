/*
 * Mutable holder of one nullable folder id, which stays null until assigned.
 */
package com.talnenia.connect.model.content

data class ReqFolderWiseContent(
    var folderId: String? = null,
)
