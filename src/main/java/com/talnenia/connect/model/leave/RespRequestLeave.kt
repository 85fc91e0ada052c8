package com.talnenia.connect.model.leave

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespRequestLeave
