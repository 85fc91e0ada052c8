package com.talnenia.connect.utils.events

/** Deletion of a video lecture, by id. */
class LectureDeleteEvent(val lectureId: String)
