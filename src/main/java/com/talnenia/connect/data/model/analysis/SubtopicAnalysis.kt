package com.talnenia.connect.data.model.analysis

/**
 * No code reads the fields of this response, so it declares none.
 */
class SubtopicAnalysis
