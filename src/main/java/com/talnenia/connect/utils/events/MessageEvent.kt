package com.talnenia.connect.utils.events

/** Saves the current answer and jumps to the question at position; -1 only saves. */
class MessageEvent(val position: Int)
