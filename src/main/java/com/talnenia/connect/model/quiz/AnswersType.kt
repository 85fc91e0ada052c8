package com.talnenia.connect.model.quiz

/**
 * The answer a quiz page holds for its question: the chosen option ids (or the typed number as
 * the one element), the question's type, its status (0 empty, 1 sent, 2 kept while offline) and
 * the seconds spent.
 */
class AnswersType {
    var type: String? = null
    var answer: MutableList<String>? = null
    var status: Int? = null
    var time: Long? = null
}
