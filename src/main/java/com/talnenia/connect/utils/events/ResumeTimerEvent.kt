package com.talnenia.connect.utils.events

/** The flag question dialog closed: the quiz timer starts again. */
class ResumeTimerEvent
