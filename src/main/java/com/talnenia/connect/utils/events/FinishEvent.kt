package com.talnenia.connect.utils.events

/** The quiz is being finished: the question pages submit the answers they still hold. */
class FinishEvent
