package com.talnenia.connect.model.stats

/**
 * One corner of the stats web: a subject's score, its name and its icon.
 */
class Score(val score: Float, val name: String, val iconId: Int)
