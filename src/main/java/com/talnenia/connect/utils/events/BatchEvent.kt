package com.talnenia.connect.utils.events

/** The batch chosen for the live classes list, by id. */
class BatchEvent(val id: String)
