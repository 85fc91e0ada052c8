package com.talnenia.connect.admin.model.event

/**
 * Callers only check that a response arrived; no field of it is read.
 */
class RespDeleteEvent
