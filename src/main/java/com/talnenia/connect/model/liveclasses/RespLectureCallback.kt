package com.talnenia.connect.model.liveclasses

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespLectureCallback
