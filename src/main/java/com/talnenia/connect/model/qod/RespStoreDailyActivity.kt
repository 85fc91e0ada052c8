package com.talnenia.connect.model.qod

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespStoreDailyActivity
