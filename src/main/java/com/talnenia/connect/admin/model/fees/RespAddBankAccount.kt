package com.talnenia.connect.admin.model.fees

/**
 * The app reads nothing from this body; only the call's success matters.
 */
class RespAddBankAccount
