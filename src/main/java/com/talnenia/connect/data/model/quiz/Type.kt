package com.talnenia.connect.data.model.quiz

/**
 * What a passage's sub-question shows besides itself: its number among the passages'
 * sub-questions (pCount) and the passage text (pBody).
 */
class Type {
    var pCount: String = ""
    var pBody: String? = null
}
