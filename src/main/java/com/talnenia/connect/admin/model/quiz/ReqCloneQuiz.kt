package com.talnenia.connect.admin.model.quiz

/**
 * Nothing in the app fills this body yet, so it declares no fields.
 */
class ReqCloneQuiz
