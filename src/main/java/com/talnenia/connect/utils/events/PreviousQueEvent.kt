package com.talnenia.connect.utils.events

/** Moves the quiz to the previous question. */
class PreviousQueEvent
