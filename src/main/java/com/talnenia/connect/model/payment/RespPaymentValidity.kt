package com.talnenia.connect.model.payment

/**
 * Nothing in the app reads this reply; the HTTP status carries the answer (426 payment due, 403 logged out).
 */
class RespPaymentValidity
