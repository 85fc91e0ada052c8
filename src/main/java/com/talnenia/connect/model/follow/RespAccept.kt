package com.talnenia.connect.model.follow

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespAccept
