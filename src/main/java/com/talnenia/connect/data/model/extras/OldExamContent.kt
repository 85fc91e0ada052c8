package com.talnenia.connect.data.model.extras

/**
 * No code reads the fields of this response, so it declares none.
 */
class OldExamContent
