package com.talnenia.connect.utils.events

/** The answer of the quiz delete confirmation: delete is true when confirmed. */
class QuizDeleteEvent(val delete: Boolean)
