package com.talnenia.connect.model.practice

/**
 * Nothing in the app reads this reply, so it declares no fields.
 */
class RespFetchChallenges
