package com.talnenia.connect.utils.events

/** The address typed on the visiting card editor, for the card preview. */
class AddressChangeEvent(val address: String)
