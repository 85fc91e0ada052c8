package com.talnenia.connect.admin.model.store

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespRecommendProducts
