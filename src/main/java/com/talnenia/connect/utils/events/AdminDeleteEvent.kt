package com.talnenia.connect.utils.events

/** The answer of the delete confirmation: delete is true when confirmed, false when cancelled. */
class AdminDeleteEvent(val delete: Boolean)
