package com.talnenia.connect.utils.events

/** The batch chosen in the course batch dialog, by id. */
class CourseBatchEvent(val id: String)
