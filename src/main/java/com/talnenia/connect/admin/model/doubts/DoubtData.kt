package com.talnenia.connect.admin.model.doubts

/**
 * Only handed to AdminDoubtsAdapter, which is not in the app yet, so no field of it is read.
 */
class DoubtData
