package com.talnenia.connect.utils.events

/** The batch chosen for the content library, by id. */
class ContentBatchEvent(val id: String)
