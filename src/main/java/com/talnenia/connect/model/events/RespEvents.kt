package com.talnenia.connect.model.events

/**
 * No code reads the fields of this response, so it declares none.
 */
class RespEvents
