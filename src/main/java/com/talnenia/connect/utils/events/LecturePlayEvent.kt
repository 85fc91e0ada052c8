package com.talnenia.connect.utils.events

/** Plays the video lecture at the given link. */
class LecturePlayEvent(val lectureUrl: String)
