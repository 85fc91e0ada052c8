package com.talnenia.connect.model.flagquestion

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespFlagQuestion
