package com.talnenia.connect.admin.model.doubts

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class DoubtPostResponse
