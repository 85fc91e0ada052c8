package com.talnenia.connect.model.feedback

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespFeedback
