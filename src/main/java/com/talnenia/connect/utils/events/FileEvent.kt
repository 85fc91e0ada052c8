package com.talnenia.connect.utils.events

/** Asks the screen that shows the attachment type dialog to pick a document. */
class FileEvent
