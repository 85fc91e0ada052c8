package com.talnenia.connect.data.model.doubts

/**
 * No code reads the fields of this response, so it declares none.
 */
class DoubtsPojo
