package com.talnenia.connect.admin.model.csm

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespCsmDetails
