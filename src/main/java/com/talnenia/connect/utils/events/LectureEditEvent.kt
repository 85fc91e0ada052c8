package com.talnenia.connect.utils.events

/** The new name of a lecture, section or file, by id. */
class LectureEditEvent(val lectureId: String, val newName: String)
