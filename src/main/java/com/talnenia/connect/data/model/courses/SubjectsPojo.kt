package com.talnenia.connect.data.model.courses

/**
 * No code reads the fields of this response, so it declares none.
 */
class SubjectsPojo
