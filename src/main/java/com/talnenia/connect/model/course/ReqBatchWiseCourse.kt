package com.talnenia.connect.model.course

/**
 * No code builds this request, so it declares no fields.
 */
class ReqBatchWiseCourse
