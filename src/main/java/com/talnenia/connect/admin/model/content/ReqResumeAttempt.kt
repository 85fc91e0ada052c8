package com.talnenia.connect.admin.model.content

/**
 * Nothing in the app fills this body yet, so it declares no fields.
 */
class ReqResumeAttempt
