package com.talnenia.connect.model.dashboard

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespAllContent
