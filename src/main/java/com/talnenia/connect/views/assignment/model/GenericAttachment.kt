package com.talnenia.connect.views.assignment.model

/**
 * An attachment of an assignment, whichever list (ongoing or completed) it came from.
 */
class GenericAttachment {
    var _id: String? = null
    var name: String? = null
    var url: String? = null
}
