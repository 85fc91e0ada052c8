package com.talnenia.connect.model.quiz

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespStoreQuizAnswer
