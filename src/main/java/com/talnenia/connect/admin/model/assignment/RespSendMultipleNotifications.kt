package com.talnenia.connect.admin.model.assignment

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespSendMultipleNotifications
