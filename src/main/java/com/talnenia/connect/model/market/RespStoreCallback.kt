package com.talnenia.connect.model.market

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespStoreCallback
