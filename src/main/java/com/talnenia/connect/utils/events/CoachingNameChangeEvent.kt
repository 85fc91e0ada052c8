package com.talnenia.connect.utils.events

/** The coaching name typed on the visiting card editor, for the card preview. */
class CoachingNameChangeEvent(val name: String)
