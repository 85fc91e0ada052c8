package com.talnenia.connect.admin.model.main

/**
 * The app reads nothing from this body; only the call's success matters.
 */
class RespSendPushNotification
