package com.talnenia.connect.data.model.practice

/**
 * No code reads the fields of this response, so it declares none.
 */
class ContentVideos
