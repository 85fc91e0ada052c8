package com.talnenia.connect.utils

/**
 * Tells text that holds HTML markup (a tag or an entity) from plain text.
 */
class DetectHtml {
    private val markup = Regex("</?[a-zA-Z][^>]*>|&[a-zA-Z]+;|&#\\d+;")

    fun isHtml(text: String?): Boolean = text != null && markup.containsMatchIn(text)
}
