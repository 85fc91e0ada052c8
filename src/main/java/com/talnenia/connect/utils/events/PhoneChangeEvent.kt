package com.talnenia.connect.utils.events

/** The phone number typed on the visiting card editor, for the card preview. */
class PhoneChangeEvent(val phno: String)
