package com.talnenia.connect.model.complain

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespStoreComplain
