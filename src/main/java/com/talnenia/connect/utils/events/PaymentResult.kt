package com.talnenia.connect.utils.events

/** Takes the student homepage to its second tab; success is the result of the payment. */
class PaymentResult(val success: Boolean)
