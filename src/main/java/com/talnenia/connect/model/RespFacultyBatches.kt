package com.talnenia.connect.model

/**
 * No code reads the fields of this response, so it declares none.
 */
class RespFacultyBatches
