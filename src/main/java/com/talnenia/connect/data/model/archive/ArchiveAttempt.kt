package com.talnenia.connect.data.model.archive

/**
 * No code reads the fields of this response, so it declares none.
 */
class ArchiveAttempt
