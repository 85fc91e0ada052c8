package com.talnenia.connect.model.content

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespLogStudentVisit
