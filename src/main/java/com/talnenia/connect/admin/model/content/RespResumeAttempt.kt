package com.talnenia.connect.admin.model.content

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespResumeAttempt
