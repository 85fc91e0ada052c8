package com.talnenia.connect.admin.model.leads

/**
 * Callers only check that a response arrived; no field of it is read.
 */
class RespAddMultipleLeads
