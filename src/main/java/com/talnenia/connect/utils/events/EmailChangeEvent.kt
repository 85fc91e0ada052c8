package com.talnenia.connect.utils.events

/** The email typed on the visiting card editor, for the card preview. */
class EmailChangeEvent(val email: String)
