package com.talnenia.connect.admin.model.batch

/**
 * Callers only check that a response arrived; no field of it is read.
 */
class RespCloneBatch
