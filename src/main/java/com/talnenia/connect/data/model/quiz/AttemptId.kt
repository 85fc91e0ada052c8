package com.talnenia.connect.data.model.quiz

/**
 * No code reads the fields of this response, so it declares none.
 */
class AttemptId
